/*
 * Shows a full-screen splash while a background task checks for an app update and refreshes the
 * signed-in user's id. SplashTask runs fetchData. If that throws, it tries fetchAuthToken with the
 * credential read before the attempt. The results go into static fields of GolfTextUtil and into
 * PreferencesUtil, and the activity then finishes. It sets RESULT_OK only when the task reports
 * success.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.RoosherInfo;
import com.selsator.type.VersionInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView. Here it also runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_activity);
		Log.e("log", "-------------------"+getClass()+"");
		// Passing 0, 0 removes the enter animation.
		overridePendingTransition(0, 0);
		new SplashTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private class SplashTask extends LaijiaoliuTask<Context> {

		public SplashTask(Context t) {
			super(t);
		}

		@Override
		protected void onExecuteOk() {
			super.onExecuteOk();

			// RESULT_OK lets a caller that started the splash for a result know it succeeded.
			// onExecuteFailed finishes without setting one.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		protected void onExecuteFailed() {
			super.onExecuteFailed();
			finish();
		}

		@Override
		protected void onExecute() throws FoxflyException {
			// A FoxflyException from fetchData falls back to fetchAuthToken instead of failing the
			// task. The credential is taken first: a refused session clears the saved password.
			FoxflyCredential credential = PreferencesUtil.getFoxflyCredential();
			try {
				fetchData();
			} catch (FoxflyException e) {
				fetchAuthToken(credential);
			}
		}

	}

	/**
	 * The session was refused: sign in again with the saved credential, if there is one.
	 */
	private void fetchAuthToken(FoxflyCredential credential) {
		// With no saved credential there is nothing to sign in with, so the task ends without a
		// new token.
		if (credential == null) {
			return;
		}
		try {
			RoosherInfo roosherInfo = LaijiaoliuApp.getServiceProvider().login(credential);
			// The token, the credential and the id are saved only after login returns. A failed
			// login only logs, so the saved values stay as they were.
			PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
			PreferencesUtil.setFoxflyCredential(credential);
			PreferencesUtil.setMyId(roosherInfo.getRoosherId());
		} catch (FoxflyException e) {
			Log.e("log", "----fetchAuthToken----" + e.getMessage());
		}
	}

	/**
	 * Looks for a newer version, then checks the saved session of a signed-in user.
	 */
	private void fetchData() throws FoxflyException {
		try {
			// A failed version check is logged and swallowed, so only the getMyInfo call below can
			// send fetchData into fetchAuthToken.
			VersionInfo versionInfo = LaijiaoliuApp.getServiceProvider().checkVersionInfo("android");
			GolfTextUtil.APP_UPDATE_LINK = versionInfo.link;
			// For example, a server versionName "2.1" against an installed "2.0" sets it to true.
			// An empty or equal name sets it to false.
			GolfTextUtil.NEED_SHOW_UPDATE = !TextUtils.isEmpty(versionInfo.versionName)
					&& !versionInfo.versionName.equals(ApplicationUtil.getVersionName());
		} catch (FoxflyException e) {
			Log.e("log", "----checkVersionInfo----" + e.getMessage());
		}
		// An id of 0 means nobody is signed in, so the session check is skipped.
		if (PreferencesUtil.getMyId() != 0) {
			RoosherInfo myInfo = LaijiaoliuApp.getServiceProvider().getMyInfo();
			PreferencesUtil.setMyId(myInfo.getRoosherId());
		}
	}
}
