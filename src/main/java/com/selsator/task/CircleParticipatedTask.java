/*
 * Fetches the participated-circle page info from the service provider in onExecute and keeps it on
 * the task so callers can read it through the getter afterwards.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.CircleParticipatedPageInfo;

public class CircleParticipatedTask extends LaijiaoliuTask<Context> {
	private CircleParticipatedPageInfo circleParticipatedPageInfo;

	public CircleParticipatedTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		circleParticipatedPageInfo = LaijiaoliuApp.getServiceProvider()
				.getCircleParticipatedPageInfo();
	}

	/**
	 * Returns null until onExecute has completed, because the field is assigned only there.
	 */
	public CircleParticipatedPageInfo getCircleParticipatedPageInfo() {
		return circleParticipatedPageInfo;
	}
}
