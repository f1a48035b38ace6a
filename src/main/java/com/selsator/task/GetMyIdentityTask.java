/*
 * Calls the service provider's getMyIdentity in onExecute and stores the result in a public field.
 * The onExecuteOk override only defers to the base class.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.IdentityInfo;

import java.util.List;

public class GetMyIdentityTask extends LaijiaoliuTask<Context> {
	/**
	 * Public and read directly by callers, with no getter. It stays null until onExecute assigns
	 * it.
	 */
	public List<IdentityInfo> users = null;

	public GetMyIdentityTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		users = LaijiaoliuApp.getServiceProvider().getMyIdentity();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}
}
