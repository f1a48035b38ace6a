/*
 * Registers a new account through the service provider with a mobile number, password, name and
 * two codes, behind a signing-up dialog. On success it saves into preferences the returned auth
 * token, a credential made of the mobile number and password, and the returned id. getMyInfo
 * exposes the returned record.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.RoosherInfo;
import com.mygolfs.R;

public class SignUpTask extends FoxflyBusyTask<Context> {

	private String mobile;
	private String code;
	private String password;
	private String name;
	private String verifyCode;
	private RoosherInfo roosherInfo;

	public SignUpTask(Context context, String mobile, String password, String name, String code, String verifyCode) {
		super(context, R.string.signing_up);
		this.mobile = mobile;
		this.code = code;
		this.password = password;
		this.name = name;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = LaijiaoliuApp.getServiceProvider().signUp(mobile, password, name, code, verifyCode);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// These preference writes happen only on success; a failed sign-up leaves the earlier
		// stored values untouched.
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
		FoxflyCredential fc = new FoxflyCredential(mobile, password);
		PreferencesUtil.setFoxflyCredential(fc);
		PreferencesUtil.setMyId(roosherInfo.getRoosherId());
	}

	public RoosherInfo getMyInfo() {
		return roosherInfo;
	}
}
