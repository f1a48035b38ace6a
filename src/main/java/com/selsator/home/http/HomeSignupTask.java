/*
 * Background task that submits the caller's form parameters through sign_up on the object from
 * LaijiaoliuApp.getRIHoemDate() and keeps the raw string reply for getDate.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HomeSignupTask extends LaijiaoliuTask<Context> {
	private String dataModels;
	private String m;
	private List<BasicNameValuePair> params;

	public HomeSignupTask(Context context, String m,
			List<BasicNameValuePair> params) {
		super(context);
		this.m = m;
		// Only the list reference is stored, so changes the caller makes to it before execution
		// are what gets sent.
		this.params = params;
	}

	@Override
	protected void onExecute() throws FoxflyException {

		dataModels = LaijiaoliuApp.getRIHoemDate().sign_up(m, params);

	}

	public String getDate() {
		return dataModels;
	}

}
