/*
 * Registers an account through signUp_01 with nickname, gender, the resource, type, accessToken
 * and openid values, password, company web and phone number. It shows no progress dialog, since it
 * extends NewFoxflyBusyTask. On success it saves into preferences the auth token, a credential
 * that carries the password but not the phone number, and the returned id.
 */
package com.selsator.task;

import android.content.Context;
import android.util.Log;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.RoosherInfo;

public class SignUpTask_01 extends NewFoxflyBusyTask<Context> {

	private String nickName;
	private int mGender;
	private String resource;
	private String type;
	private String accessToken;
	private String openid;
	private String password;
	private String companyWeb;
	private String phoneNum;
	private RoosherInfo roosherInfo;

	public SignUpTask_01(Context context, String nickName, int mGender,
			String resource, String type, String accessToken, String openid,
			String password, String companyWeb,
			String phoneNum) {
		// Passing null means there is no message, and NewFoxflyBusyTask shows no dialog in any
		// case.
		super(context, null);
		this.nickName = nickName;
		this.mGender = mGender;
		this.resource = resource;
		this.type = type;
		this.accessToken = accessToken;
		this.openid = openid;
		this.nickName = nickName;
		this.password = password;
		this.companyWeb = companyWeb;
		this.phoneNum = phoneNum;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// Runs on the background thread; any FoxflyException here skips the preference writes in
		// onExecuteOk.
		roosherInfo = LaijiaoliuApp.getServiceProvider().signUp_01(nickName,
				mGender, resource, type, accessToken, openid, password,
				companyWeb, phoneNum);
		Log.e("返回信息", roosherInfo.toString() + "");
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
		FoxflyCredential fc = new FoxflyCredential("", password);
		PreferencesUtil.setFoxflyCredential(fc);
		PreferencesUtil.setMyId(roosherInfo.getRoosherId());
	}

	public RoosherInfo getMyInfo() {
		return roosherInfo;
	}
}
