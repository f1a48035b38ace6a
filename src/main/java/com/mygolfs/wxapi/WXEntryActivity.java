package com.mygolfs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selsator.android.activity.LoginActivity;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

/**
 * Where WeChat returns after its sign-in, with "access_token" and "openid". The WeChat account
 * then signs up (or in) like the other third-party accounts.
 */
public class WXEntryActivity extends Activity {

	private static final String WEIXIN = "weixin";

	/**
	 * what=1: the WeChat account has no mobile bound yet (error_code 10).
	 */
	public static Handler handler;

	private Handler ownHandler;

	private String accessToken;
	private String openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					LoginActivity.bindMobile(WXEntryActivity.this);
				}
			}
		};
		accessToken = getIntent().getStringExtra("access_token");
		openid = getIntent().getStringExtra("openid");
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid)) {
			WidgetUtil.ToastMessage(this, R.string.login_other_unavailable);
			finish();
			return;
		}
		LoginActivity.type = WEIXIN;
		LoginActivity.otherLogin(this, WEIXIN, accessToken, openid, "", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LoginActivity.REQUEST_BINDING && resultCode == RESULT_OK) {
			LoginActivity.otherLogin(this, WEIXIN, accessToken, openid, data.getStringExtra("phoneNum"),
					data.getStringExtra("password"));
		}
	}

	@Override
	protected void onDestroy() {
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
		}
		if (WEIXIN.equals(LoginActivity.type)) {
			LoginActivity.type = "";
		}
		super.onDestroy();
	}
}
