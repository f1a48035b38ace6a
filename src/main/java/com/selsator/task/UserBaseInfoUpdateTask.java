/*
 * Sends the user's nickname, gender, city code and about-me text to the service provider as a
 * profile update, behind a waiting dialog. The returned record is kept for getRoosherInfo.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.RoosherInfo;
import com.mygolfs.R;

public class UserBaseInfoUpdateTask extends FoxflyBusyTask<Context> {

	private String nickName;
	private int gender;
    private int cityCode;
	private String aboutme;
	private RoosherInfo roosherInfo;

	public UserBaseInfoUpdateTask(Context context, String nickName, int gender,
            int mcityCode, String aboutme) {
		super(context, R.string.waiting);
		this.nickName = nickName;
		this.gender = gender;
        this.cityCode = mcityCode;
		this.aboutme = aboutme;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = LaijiaoliuApp.getServiceProvider().UserBaseInfoUpdate(nickName, gender, cityCode, aboutme);
	}

	/**
	 * Null while the task runs or after a failed update.
	 */
	public RoosherInfo getRoosherInfo() {
		return roosherInfo;
	}
}
