/*
 * Asks AddressBookUtil in the background, behind a waiting dialog, whether the address book
 * already has an entry under the user's display name.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.util.AddressBookUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.UserInfo;
import com.mygolfs.R;

public class TaskSaveContact extends FoxflyBusyTask<Context> {

	private UserInfo info;
	private boolean isImported;

	public TaskSaveContact(Context context, UserInfo info) {
		super(context, R.string.waiting);
		this.info = info;
	}

	/**
	 * False until the check completes.
	 */
	public boolean isImported() {
		return isImported;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		isImported = AddressBookUtil.isImported(getContext(), info.getDisplayName());
	}

}
