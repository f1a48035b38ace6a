/*
 * Sends a phone number and email to the service provider's UserContactUpdate in onExecute, passing
 * R.string.waiting to the base class. Nothing from the call is stored.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.mygolfs.R;

public class UserContactUpdateTask extends FoxflyBusyTask<Context> {
	private String phone;
	private String email;
	public UserContactUpdateTask(Context context,String phone,String email) {
		super(context, R.string.waiting);
		this.phone = phone;
		this.email = email;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		LaijiaoliuApp.getServiceProvider().UserContactUpdate(phone,email);
	}
}
