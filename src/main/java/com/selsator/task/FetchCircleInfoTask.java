/*
 * Loads the CircleInfo for the circle id given at construction from the service provider in
 * onExecute. It is exposed through getCircleInfo afterwards.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.CircleInfo;

public class FetchCircleInfoTask extends LaijiaoliuTask<Context> {
	private CircleInfo circleInfo;
	private int circleId;

	public FetchCircleInfoTask(Context context, int circleId) {
		super(context);
		this.circleId = circleId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		circleInfo = LaijiaoliuApp.getServiceProvider().getCircleInfo(circleId);
	}

	/**
	 * Null until onExecute has assigned it.
	 */
	public CircleInfo getCircleInfo() {
		return circleInfo;
	}
}
