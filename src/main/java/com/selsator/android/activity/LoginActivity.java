package com.selsator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.error.FoxflyException;
import com.selsator.task.FetchUserIdentityTask;
import com.selsator.task.FoxflyBusyTask;
import com.selsator.task.SignUpTask_01;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.IdentityInfo;
import com.selsator.type.RoosherInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.zalrafen.android.account.AccountListener;
import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;

/**
 * 登录: account and password, or a third-party account. After a sign-in the same steps as after a
 * sign-up run (identity, notification service, friends server), then the screen closes.
 */
public class LoginActivity extends com.selsator.home.BaseActivity {

	public static final int REQUEST_BINDING = 100;

	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	private static final String WEIBO_REDIRECT_URL = "http://golf.example/";

	public static LoginActivity instance;
	/**
	 * The third-party sign-in that runs: "weixin" while WXEntryActivity runs one. Never null.
	 */
	public static String type = "";
	/**
	 * what=1: the third-party account has no mobile bound yet (error_code 10).
	 */
	public static Handler handler;

	private EditText accountEditText;
	private EditText passwordEditText;
	private boolean isLogout;
	private String otherAccessToken;
	private String otherOpenid;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		instance = this;
		setTitle(R.string.login_title);
		intent = getIntent();
		// After a logout or a password reset the other screens are gone.
		isLogout = intent.getBooleanExtra("isLogout", false);
		accountEditText = (EditText) findViewById(R.id.login_account_et);
		passwordEditText = (EditText) findViewById(R.id.login_password_et);
		accountEditText.setText(PreferencesUtil.getUserName());
		aQuery.id(R.id.login_conflict_tv).visibility(intent.getBooleanExtra("conflict", false) ? View.VISIBLE : View.GONE);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					bindMobile(LoginActivity.this);
				}
			}
		};
	}

	@Override
	public void setListener() {
		aQuery.id(R.id.login_btn).clicked(click);
		aQuery.id(R.id.login_register_tv).clicked(click);
		aQuery.id(R.id.login_forget_tv).clicked(click);
		aQuery.id(R.id.login_weibo_btn).clicked(click);
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.login_register_tv:
				forward(RegisterActivity.class);
				break;
			case R.id.login_forget_tv:
				forward(InputPhoneFindMiBaoActivity.class);
				break;
			case R.id.login_weibo_btn:
				weiboLogin();
				break;
			default:
				break;
			}
		}
	};

	private void login() {
		final String account = accountEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			toastShort(R.string.login_account_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			toastShort(R.string.login_password_empty);
			return;
		}
		// Accounts are registered as "+86" and the mobile number.
		final FoxflyCredential credential = new FoxflyCredential(
				ActivityUtil.checkPhoneNub("+86", account) ? "+86" + account : account, password);
		new FoxflyBusyTask<Context>(this, R.string.logining) {
			private RoosherInfo roosherInfo;

			@Override
			protected void onExecute() throws FoxflyException {
				roosherInfo = LaijiaoliuApp.getServiceProvider().login(credential);
			}

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
				PreferencesUtil.setFoxflyCredential(credential);
				PreferencesUtil.setMyId(roosherInfo.getRoosherId());
				PreferencesUtil.setUserName(account);
				PreferencesUtil.setIsOtherLogin(false);
				fetchIdentity(LoginActivity.this, credential.getAccount());
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				toastShort(getException().getMessage());
			}
		}.execute();
	}

	private void weiboLogin() {
		type = "weibo";
		AccountManager.getInstance().login(this, WEIBO_APP_KEY, WEIBO_APP_SECRET, WEIBO_REDIRECT_URL,
				new AccountListener() {
					@Override
					public void onPrepare() {
					}

					@Override
					public void onComplete(AccountParameter parameter) {
						otherAccessToken = parameter.getAccessToken();
						otherOpenid = parameter.getUserId();
						otherLogin(LoginActivity.this, type, otherAccessToken, otherOpenid, "", "");
					}

					@Override
					public void onError(int code) {
						toastShort(R.string.login_other_unavailable);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AccountManager.getInstance().authorizeCallBack(requestCode, resultCode, data);
		if (requestCode == REQUEST_BINDING && resultCode == RESULT_OK) {
			otherLogin(this, type, otherAccessToken, otherOpenid, data.getStringExtra("phoneNum"),
					data.getStringExtra("password"));
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the sign-in after a logout goes back to the home page.
		if (isLogout && MainActivity.handler == null) {
			forward(MainActivity.class);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * The server wants a mobile for the third-party account; BindingMobilePhoneActivity returns
	 * "phoneNum" and "password".
	 */
	public static void bindMobile(Activity activity) {
		activity.startActivityForResult(new Intent(activity, BindingMobilePhoneActivity.class), REQUEST_BINDING);
	}

	/**
	 * Signs up (or in) with a third-party account, then runs the steps after a sign-in. The
	 * sign-in gives no nickname or sex (-1: not known, as in UserBaseInfoUpdate).
	 */
	public static void otherLogin(final Activity activity, String otherType, String accessToken, final String openid,
			final String phoneNum, String password) {
		new SignUpTask_01(activity, "", -1, "android", otherType, accessToken, openid, password, "", phoneNum) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				// No user yet: the server asked for a mobile first (see handler).
				if (PreferencesUtil.getMyId() == 0) {
					return;
				}
				PreferencesUtil.setOpenId(openid);
				PreferencesUtil.setIsOtherLogin(true);
				fetchIdentity(activity, phoneNum);
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				WidgetUtil.ToastMessage(activity, getException().getMessage());
			}
		}.execute();
	}

	/**
	 * As after a sign-up: the identity becomes the default one, the notification service starts,
	 * the friends server learns the user, then the sign-in screens close.
	 */
	static void fetchIdentity(final Activity activity, final String phoneNum) {
		new FetchUserIdentityTask(activity, String.valueOf(PreferencesUtil.getMyId())) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				IdentityInfo identityInfo = getUserIdentity();
				TextUtil.myHeadImaage = identityInfo.getMyLogo();
				TextUtil.myName = identityInfo.getDisplayName();
				identityInfo.setDefault(true);
				LaijiaoliuApp.getUserIdentityProvider().addIdentity(identityInfo);
				LaijiaoliuApp.getNotificationManager().startNotificationService();
				PreferencesUtil.setLogin_register_phoneNum(phoneNum);
				RegisterActivity.loginFriend(activity, identityInfo);
				if (MainActivity.handler == null) {
					activity.startActivity(new Intent(activity, MainActivity.class));
				}
				if (instance != null) {
					instance.finish();
				}
				activity.finish();
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				WidgetUtil.ToastMessage(activity, getException().getMessage());
			}
		}.execute();
	}
}
