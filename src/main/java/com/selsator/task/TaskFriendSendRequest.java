/*
 * Calls the service provider's friendSendRequest with the given user id string and stores the
 * returned InfoResult for getInfo.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.InfoResult;

public class TaskFriendSendRequest extends FoxflyBusyTask<Context> {

	private InfoResult info;
	private String userId;

	/**
	 * The caller's status text goes to the base class in place of a string resource id. The user
	 * id stays a String rather than an int.
	 */
	public TaskFriendSendRequest(Context context,String statusmess, String userId) {
		super(context, statusmess);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		info = LaijiaoliuApp.getServiceProvider().friendSendRequest(userId);
	}

	public InfoResult getInfo() {
		return info;
	}
}
