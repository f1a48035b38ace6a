/*
 * Loads one page of a circle's members from the service provider in the background. The result is
 * read through getMemberUserInfo after success.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.MemberUserInfo;

public class GetCircleAllUsersTask extends LaijiaoliuTask<Context> {
	private MemberUserInfo memberUserInfo;
	private int circleId;
	private int page;

	public GetCircleAllUsersTask(Context context,int circleId,int page) {
		super(context);
		this.circleId=circleId;
		this.page=page;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		memberUserInfo=LaijiaoliuApp.getServiceProvider().getMemberUserInfo(circleId,page);
	}

	/**
	 * Null until onExecute succeeds, and it stays null after a failed call.
	 */
	public MemberUserInfo getMemberUserInfo(){
		return memberUserInfo;
	}
	

}
