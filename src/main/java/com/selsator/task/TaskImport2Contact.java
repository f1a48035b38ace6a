/*
 * Writes the given user details into the device address book through AddressBookUtil on a
 * background thread, behind a saving progress dialog.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.util.AddressBookUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.UserDetailInfo;
import com.mygolfs.R;

public class TaskImport2Contact extends FoxflyBusyTask<Context> {

	private UserDetailInfo info;

	public TaskImport2Contact(Context context, UserDetailInfo info) {
		super(context, R.string.saving);
		this.info = info;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		AddressBookUtil.importContact(getContext(), info);
	}

}
