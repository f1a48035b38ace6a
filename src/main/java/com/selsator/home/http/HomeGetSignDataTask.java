/*
 * Background task that asks the server through LaijiaoliuApp.getRIHoemDate().getdate(m, gameingId)
 * for data on one item and keeps the raw string reply. It does no caching, and getDate returns
 * null until onExecute has run.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

public class HomeGetSignDataTask extends LaijiaoliuTask<Context> {
	private String gameingId;
	private String dataModels;
	private String m;

	public HomeGetSignDataTask(Context context, String m, String gameingId) {
		super(context);
		this.m = m;
		this.gameingId = gameingId;
	}

	@Override
	protected void onExecute() throws FoxflyException {

		dataModels = LaijiaoliuApp.getRIHoemDate().getdate(m, gameingId);

	}

	public String getDate() {
		return dataModels;
	}

}
