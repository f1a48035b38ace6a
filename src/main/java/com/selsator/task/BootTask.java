/*
 * Stops the notification service through LaijiaoliuApp's notification manager in onExecute. Then
 * onExecuteOk clears the stored password and starts MainActivity.
 */
package com.selsator.task;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.FoxflyException;

public class BootTask extends LaijiaoliuTask<Context> {

	public BootTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		LaijiaoliuApp.getNotificationManager().stopNotificationService();
	}

	@Override
	protected void onExecuteOk() {		
		super.onExecuteOk();
		// The saved password is cleared after the base class's onExecuteOk has run and before
		// MainActivity is started.
		PreferencesUtil.clearPassword();
		// bring to main activity
		Intent intent = new Intent(getContext(), MainActivity.class);
		// CLEAR_TOP closes the activities above an existing MainActivity in the task, NO_HISTORY
		// keeps the new one off the back stack, and EXCLUDE_FROM_RECENTS keeps it out of the
		// recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);		
		// Any exception from startActivity is caught and ignored, so onExecuteOk returns normally.
		try{
			getContext().startActivity(intent);
		}catch(Exception e){
			
		}
	}
}
