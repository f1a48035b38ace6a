/*
 * Sends a nickname, gender, image string and city code to the service provider's
 * UserBaseInfoUpdate in onExecute. The returned RoosherInfo is stored for getRoosherInfo.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.RoosherInfo;
import com.mygolfs.R;

public class UserBaseInfoQueryTask extends FoxflyBusyTask<Context> {

	private RoosherInfo roosherInfo;
	private String nickName;
	private int gender;
	private String image;
	private int cityCode;

	public UserBaseInfoQueryTask(Context context,String nickName,
			int gender,String image,int citeCode) {
		super(context, R.string.waiting);
		this.nickName = nickName;
		this.gender = gender;
		this.image = image;
		// The constructor parameter citeCode is stored in cityCode and sent as the fourth argument
		// to UserBaseInfoUpdate.
		this.cityCode = citeCode;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = LaijiaoliuApp.getServiceProvider().UserBaseInfoUpdate(nickName,gender,image,cityCode);
	}

	/**
	 * Null until onExecute assigns the provider's result.
	 */
	public RoosherInfo getRoosherInfo() {
		return roosherInfo;
	}
}
