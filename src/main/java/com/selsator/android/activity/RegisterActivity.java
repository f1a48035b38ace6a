/*
 * Runs the sign-up screen: the user enters a phone number, an SMS code, a nickname and a password.
 * The code button posts to the SMS service and, on a "success" reply, starts a 60-second countdown
 * that locks the button. Submit only proceeds while the terms toggle is in its agreed state; it
 * validates the fields and then runs SignUpTask. On success the activity chains
 * FetchUserIdentityTask, which fills the static profile fields, registers the identity, starts
 * notifications, logs into the friends service through loginFriend and forwards to MainActivity.
 */
package com.selsator.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.bean.UserInfo;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.task.FetchUserIdentityTask;
import com.selsator.task.SignUpTask;
import com.selsator.task.TaskManager;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends com.selsator.home.BaseActivity {
	private EditText phoneEditText;
	private EditText codEditText;
	private EditText passwordEditText;
	private EditText confirm_codeEditText;
	private EditText nick_nameEditText;
	private TextView tiaokTextView;
	/**
	 * isChecked and registerID are changed together: registerID 0 with isChecked true is the
	 * agreed state, which is also the starting state.
	 */
	private boolean isChecked = true;
	private RadioButton agree_rbtn;

	private Button signuoactivity_submit;
	private Button smssecondstregister_button;
	/**
	 * Built in setContentView, so it exists before any click can call time.start().
	 */
	private TimeCount time;

	private SignUpTask signUpTask;
	private int registerID = 0;

	private TaskManager taskManager = new TaskManager();

	@Override
	protected int setContentView() {
		// 60000 ms in total with 1000 ms ticks, so the label counts down the remaining whole
		// seconds.
		time = new TimeCount(60000, 1000);
		return R.layout.newregister;
	}

	@Override
	public void initView() {
		setTitle("注册");
		phoneEditText = (EditText) findViewById(R.id.phone_register_number);
		codEditText = (EditText) findViewById(R.id.register_code);

		nick_nameEditText = (EditText) findViewById(R.id.nick_name);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirm_codeEditText = (EditText) findViewById(R.id.confirm_code);

		signuoactivity_submit = (Button) findViewById(R.id.signuoactivity_submit);
		signuoactivity_submit.setOnClickListener(moClickListener);

		smssecondstregister_button = (Button) findViewById(R.id.smssecondstregister_button);
		smssecondstregister_button.setOnClickListener(moClickListener);

		tiaokTextView = (TextView) findViewById(R.id.bottom_title);
		tiaokTextView.setOnClickListener(moClickListener);
		
		agree_rbtn = (RadioButton) findViewById(R.id.agree_rbtn);
		agree_rbtn.setOnClickListener(moClickListener);
	}

	private View.OnClickListener moClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.smssecondstregister_button:
				getSMS();
				break;
			case R.id.agree_rbtn:
				// A RadioButton cannot be unchecked by tapping it, so the checked state is flipped
				// by hand here together with both flags.
				if (isChecked) {
					registerID=1;
					isChecked = false;
					agree_rbtn.setChecked(false);
				} else {
					registerID=0;
					isChecked = true;
					agree_rbtn.setChecked(true);
				}
				break;
			case R.id.signuoactivity_submit:
				// Only registerID 0, the agreed state, allows registration; 1 shows the terms
				// prompt instead.
				if(registerID==0){
					 doRegister();
				 }else{
					 WidgetUtil.ToastMessage(RegisterActivity.this, "请选择服务条款及隐私声明!");
				 }
				break;
			case R.id.bottom_title:
				// 跳转到隐私声明
				forward(ServiceTermsActivity.class);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void setListener() {

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	/**
	 * 获取验证码
	 */
	private void getSMS() {
		String mob = phoneEditText.getText().toString().trim();
		// The check is computed before the empty test, but the empty test runs first, so an empty
		// number gets its own message.
		Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86", mob);
		if (TextUtils.isEmpty(mob)) {
			WidgetUtil.ToastMessage(RegisterActivity.this, "电话号码不能为空!");
		} else if (!checkPhoneNub) {
			WidgetUtil
					.ToastMessage(RegisterActivity.this, ResourceUtil.getString(R.string.public_register_invalid_phone));
		} else {
			showDialog();
			FinalHttp fh = new FinalHttp();
			// Sends the stored auth token as a Cookie header with the code request.
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			fh.post("http://sms.app.example/server_api/sms/sendcode?mobile=" + mob + "&type=2", new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.e("获取验证码*****", "t:" + t);
					closeDialog();
					JSONObject json;
					try {
						json = new JSONObject(t);
						// optString returns an empty string when "msg" is absent, so a reply
						// without it counts as a failure rather than throwing.
						if (json.optString("msg").equals("success")) {
							// 表示验证码发送成功
							time.start();
						} else {
							WidgetUtil.ToastMessage(RegisterActivity.this, "验证码发送失败,请重新获取!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						WidgetUtil.ToastMessage(RegisterActivity.this, "验证码发送失败,请重新获取!");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.e("失败*******", "errorNo:" + errorNo + "*********e:" + t.getMessage());
					closeDialog();
					// An HTTP 500 from the SMS service is read as the number already being
					// registered; any other failure is reported as a network problem.
					if (errorNo == 500) {
						WidgetUtil.ToastMessage(RegisterActivity.this, "该手机号已经被注册!");
					} else {
						WidgetUtil.ToastMessage(RegisterActivity.this, "注册失败,请检查网络是否正常!");
					}
				}
			});
		}
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		String mob = phoneEditText.getText().toString().trim();
		String code = "+86";
		String password = passwordEditText.getText().toString().trim();
		// Named confirmPwd but read from the SMS code field, and its empty check shows the
		// verification-code message; the confirm_code field is read later as String_code.
		String confirmPwd = codEditText.getText().toString().trim();
		String nickName = nick_nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(mob)) {
			WidgetUtil.ToastMessage(RegisterActivity.this, "手机号码不能为空!");
		} else if (TextUtils.isEmpty(confirmPwd)) {
			WidgetUtil.ToastMessage(RegisterActivity.this, "验证码不能为空!");
		} else if (TextUtils.isEmpty(nickName)) {
			WidgetUtil.ToastMessage(RegisterActivity.this, "昵称不能为空!");
		} else if (TextUtils.isEmpty(password)) {
			WidgetUtil.ToastMessage(RegisterActivity.this, "密码不能为空!");
		} else {
			Boolean checkPhoneNub = ActivityUtil.checkPhoneNub(code, mob);
			if (!checkPhoneNub) {
				WidgetUtil.ToastMessage(RegisterActivity.this,
						ResourceUtil.getString(R.string.public_register_invalid_phone));
			} else {
				Boolean checkPassword = ActivityUtil.checkPassword(password);
				// The password must pass ActivityUtil.checkPassword and also have at least 6
				// characters.
				if (!checkPassword || (password.length() < 6)) {
					WidgetUtil.ToastMessage(RegisterActivity.this,
							ResourceUtil.getString(R.string.public_register_invalid_pwd));
				} else {
					String String_code = confirm_codeEditText.getText().toString().trim();
					// The phone goes on with "+86" in front, and this prefixed form is what is
					// later saved as the login phone number.
					register(code + mob, password, nickName, String_code, confirmPwd);
				}
			}

		}
	}

	private void register(final String mob, String password, String nickName, String String_code, String verifyCode) {
		// A new sign-up starts only when none is running, so repeated taps on submit do not send
		// parallel requests.
		if (signUpTask == null || signUpTask.getStatus() != AsyncTask.Status.RUNNING) {
			signUpTask = new SignUpTask(this, mob, password, nickName, String_code, verifyCode) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					// 点击“注册”按钮触发此处
					if (LoginActivity.instance != null) {
						// Closes a live login screen so that Back after registration does not
						// return to it.
						LoginActivity.instance.finish();
					}
					// The identity lookup reads the user id from PreferencesUtil, so it depends on
					// the sign-up having completed first.
					new FetchUserIdentityTask(RegisterActivity.this, String.valueOf(PreferencesUtil.getMyId())) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							IdentityInfo identityInfo = getUserIdentity();
							Log.e("identityInfo:", "identityInfo:" + identityInfo.toString());
							TextUtil.myHeadImaage=identityInfo.getMyLogo();
							TextUtil.myName=identityInfo.getDisplayName();
							// The fetched identity is marked default before the identity provider
							// is given getUserIdentity().
							identityInfo.setDefault(true);
							LaijiaoliuApp.getUserIdentityProvider().addIdentity(getUserIdentity());
							LaijiaoliuApp.getNotificationManager().startNotificationService();

							// 记录登录成功并进入首页的手机号
							PreferencesUtil.setLogin_register_phoneNum(mob);

							loginFriend(RegisterActivity.this, identityInfo);

							forward(MainActivity.class);
						}
					}.execute();

				}

				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();

				}
			};
			try {
				signUpTask.execute();
			} catch (Exception e) {

			} finally {
				// In finally, so the task is registered with the task manager even if execute
				// throws.
				taskManager.addTask(signUpTask);
			}
		}
	}
	
	/**
	 * Posts targetUid, name and icon to the friends login endpoint. A non-empty reply has its
	 * "data" field parsed a second time as JSON into a UserInfo, which is tied to the caller's
	 * identity id, stored, and followed by a friend update. An empty body shows a toast, and
	 * request failures are ignored.
	 */
	public static void loginFriend(final Context context, final IdentityInfo user){
		AsyncHttpClient client3 = new AsyncHttpClient("http://friends.app.example:8080/login");
		Map<String, String> params = new HashMap<String, String>();
		params.put("targetUid",  user.getUserId()+"");
		// Saved before the request, so the preference is set even if the post fails.
		PreferencesUtil.setMyTargetuid((long) user.getUserId());
		params.put("name", user.getDisplayName());
		params.put("icon", user.getMyLogo());
		client3.addParams(params);
		client3.setParams(params);
		client3.post(LaijiaoliuApp.getInstance(), new AsyncHttpClient.OnResponseHandler() {
			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				if (!TextUtils.isEmpty(result)) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
					UserInfo userInfo=new UserInfo();
					userInfo.setCovers(obj.getString("covers"));
					userInfo.setIcon(obj.getString("icon"));
					userInfo.setName(obj.getString("name"));
					userInfo.setSpeakCount(obj.getLong("speakCount"));
					userInfo.setUid(obj.getLong("uid"));
					userInfo.setTargetUid(obj.getLong("targetUid"));
					userInfo.setIdentityId(user.getIdentityId());
					LaijiaoliuApp.getUserInfoProvider().addUserInfo(userInfo);
					LaijiaoliuApp.updatenFriend();
				} else {
					WidgetUtil.ToastMessage(context, "暂没有数据!!");
				}
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration and the second the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is restored and re-enabled so another code can
			// be requested.
			smssecondstregister_button.setBackgroundResource(R.drawable.help_password_image);
			smssecondstregister_button.setText("重新获取验证码");
			smssecondstregister_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled, so no new code can be requested while the
			// countdown runs.
			smssecondstregister_button.setClickable(false);
			smssecondstregister_button.setBackgroundResource(R.drawable.focus_r_btn);
			smssecondstregister_button.setText("重新发送" + millisUntilFinished / 1000 + "秒");
		}
	}
}
