/*
 * Logs out through the service provider behind a progress dialog. On success it clears the XMPP
 * timer and starts a StopServiceTask to stop the notification service.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;

public class LogoutTask extends FoxflyBusyTask<Context> {

	public LogoutTask(Context context) {
		super(context, R.string.logout_settings);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		LaijiaoliuApp.getServiceProvider().logout();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		XMPPUtil.clearTimer();
		new StopServiceTask(getContext()).execute();
	}
	
}
