/*
 * Sends an identity id and about-me text to the service provider's updateUserInfo in onExecute,
 * passing R.string.waiting to the base class. Nothing from the call is stored on the task.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.mygolfs.R;

public class EditAboutmeTask extends FoxflyBusyTask<Context> {
	private int identityId;
	private String aboutme;
	public EditAboutmeTask(Context context,int identityId,String aboutme) {
		super(context, R.string.waiting);
		this.identityId = identityId;
		this.aboutme = aboutme;
	}

	@Override
	protected void onExecute() throws FoxflyException { 
		LaijiaoliuApp.getServiceProvider().updateUserInfo(identityId,aboutme);
	}
}
