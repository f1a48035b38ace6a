/*
 * Password-recovery screen that texts a six-digit code to a phone number and opens the reset
 * screen only if the typed code and number match what was sent. Tapping the code button checks the
 * number, makes the code, posts it to an SMS gateway over HTTP and starts a 60-second countdown;
 * when the countdown ends, the code is marked expired. A content observer on the SMS provider
 * rereads recent messages on each change and fills in the code field when the newest one equals
 * the sent text. The next-step title action rereads both fields and checks emptiness, expiry, then
 * code and number match, in that order.
 */
package com.selsator.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;

import org.apache.http.Header;

import java.security.SecureRandom;

/**
 * 忘记密码
 */
public class HelpPasswordActivity extends com.selsator.home.BaseActivity {
	private EditText phoneEditText, versioEditText;
	private Button veersioncordbButton;
	private TimeCount time;
	/**
	 * The gateway host comes from the sms.gateway system property and falls back to a default
	 * address; the HTTP client adds the request parameters.
	 */
	private String uri = "http://" + System.getProperty("sms.gateway", "203.0.113.10") + "/msg/HttpBatchSendSM?";
	private String account = "YOUR_SMS_ACCOUNT";
	private String pswd = "YOUR_SMS_PASSWORD";
	private String content = "您的短信验证码为:";
	private String content1 = ".环球高尔夫是针对高尔夫初学者搭建的集高尔夫教学、球场预订、球具购买、高尔夫旅游、球友社交功能为一体的高尔夫综合服务平台.";
	/**
	 * Full text of the latest message sent; getSmsFromPhone compares incoming messages against it,
	 * and it stays null until a code has been sent.
	 */
	private String content3;
	private String phoneString, versioncordString;
	private boolean needstatus = true;
	private String product = null;
	private String extno = null;
	private String newversioncordString = "";
	/**
	 * Zero means no code has been made yet, and the next-step check rejects zero.
	 */
	private int numcode;
	/**
	 * Number captured at send time; the next-step check rejects the code if the phone field was
	 * changed after sending.
	 */
	private String codePhoneString;
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver smsObserver;
	/**
	 * True while the current code is valid: set true on each send and false when the countdown
	 * finishes.
	 */
	private Boolean TAG=true;
	/**
	 * Created on the main thread, so the observer's onChange runs there; handleMessage itself only
	 * logs.
	 */
	public Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("", "smsHandler 执行了.....");
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_helppassword;
	}

	@Override
	public void initView() {
		setTitle(R.string.help_sms_01);
		smsObserver = new SmsObserver(this, smsHandler);
		// With notifyForDescendants true, a change to any URI under the SMS provider triggers
		// onChange.
		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);
		// Countdown of 60000 ms that ticks once per second.
		time = new TimeCount(60000, 1000);
		phoneEditText = (EditText) findViewById(R.id.login_edit_phone);
		versioEditText = (EditText) findViewById(R.id.login_verification_code);
		veersioncordbButton = (Button) findViewById(R.id.smssecondstregister_button);
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where the activity is destroyed before initView ran.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void setListener() {
		// The right title text, the code button and the left icon share one listener, which
		// branches on the view id.
		clickRight_tv("下一步", click);
		veersioncordbButton.setOnClickListener(click);
		clickLeft_iv(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.smssecondstregister_button:// 获取验证码
				commint();
				break;
			case R.id.titleRight_tv:
				getSMS();
				// The fields are reread here, and only the first failing check shows a toast.
				if (TextUtils.isEmpty(phoneString)) {
					Toast.makeText(HelpPasswordActivity.this, "手机号码不能为空!!",
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(versioncordString)) {
					Toast.makeText(HelpPasswordActivity.this, "验证码不能为空!!",
							Toast.LENGTH_LONG).show();
				}else if (!TAG) {
					Toast.makeText(HelpPasswordActivity.this, "你的验证码已过期,请重新获取!!",
							Toast.LENGTH_LONG).show();
				}else if (numcode == 0 || !new StringBuilder(String.valueOf(numcode)).toString()
						.equals(versioncordString) || !phoneString.equals(codePhoneString)) {
					Log.e("获取截取的验证码**11111******",
							"newversioncordString:" + newversioncordString
									+ "versioncordString:" + versioncordString);
					Toast.makeText(HelpPasswordActivity.this, "你输入的验证码有误",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(HelpPasswordActivity.this,
							ResetPasswordActivity1.class);
					intent.putExtra("phone", phoneString);
					startActivity(intent);
				}

				break;
			case R.id.titleLeft_iv:
				// Returns to the login screen, clearing the activities above it if it is already
				// on the stack, and passes isLogout true.
				Intent intent = new Intent(HelpPasswordActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				break;
			}
		}

	};

	private void commint() {
		phoneString = phoneEditText.getText().toString();
		// Validity is computed before the emptiness check but is only consulted after it.
		Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86", phoneString);
		if (TextUtils.isEmpty(phoneString)) {
			WidgetUtil.ToastMessage(HelpPasswordActivity.this, "手机号码不能为空!");
		} else if (!checkPhoneNub) {
			WidgetUtil
					.ToastMessage(
							HelpPasswordActivity.this,
							ResourceUtil.getString(R.string.public_register_invalid_phone));
		} else {
			getversioncord(phoneString);
		}
	}

	/** 获取截取的验证码和手机号*/
	private void getSMS() {
		versioncordString = versioEditText.getText().toString().trim();
		phoneString = phoneEditText.getText().toString();
		Log.e("获取填写的验证码", "versioncordString:" + versioncordString);
	}

	/** 获取匹配的验证码 */
	private void getversioncord(String mobilenotype) {
		// six-digit code in the range 100000..999999
		numcode = 100000 + new SecureRandom().nextInt(900000);
		// Layout is lead-in text, code, trailing text; getSmsFromPhone relies on this layout for
		// its fixed substring offsets.
		content3 = content + numcode + content1;
		TAG = true;
		codePhoneString = phoneString;
		SendMessage(account, pswd, phoneString, content3, needstatus, product,
				extno);
		// Ticks keep the button unclickable, so a new code can only be requested after the
		// countdown ends.
		time.start();
	}

	/** 发送短信 */
	private void SendMessage(String account2, String pswd2,
			String mobilenotype, String content2, Boolean needstatus2,
			String product2, String extno2) {
		// A new client per send; both callbacks only show a toast and leave numcode, the expiry
		// flag and the countdown unchanged.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("account", account2);
		requestParams.put("pswd", pswd2);
		requestParams.put("mobile", mobilenotype);
		requestParams.put("msg", content2);
		requestParams.put("needstatus", "" + needstatus2);
		Log.e("提交参数", "uri" + uri);
		client.post(uri, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] body, Throwable error) {
				Toast.makeText(HelpPasswordActivity.this, "验证码发送失败!!",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] header, byte[] body) {
				// Any status other than 200 that reaches onSuccess is reported as a failed send.
				if (statusCode == 200) {
					Toast.makeText(HelpPasswordActivity.this, "验证码已经发送,请注意查收!!",Toast.LENGTH_LONG).show();			
				}else {
					Toast.makeText(HelpPasswordActivity.this, "验证码发送失败!!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** 60秒倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			veersioncordbButton.setText("重新获取验证码");
			veersioncordbButton.setClickable(true);
			// Marks the code expired; the next-step check then refuses it until another code is
			// sent.
			TAG=false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			veersioncordbButton.setClickable(false);
			// Whole seconds left, e.g. 42500 ms remaining shows 42秒.
			veersioncordbButton
					.setText(millisUntilFinished / 1000 + "" + "秒");
		}
	}

	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// Only messages dated within the last ten minutes (600000 ms) are queried, newest first.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

		if (null == cur)
			return;
		// Only the newest row is examined; older matching messages are ignored.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			// 只处理本应用发出的验证码短信
			String Message = new String("【环球高尔夫】" + content3);
			// Matches only when the body is the bracketed sign followed by exactly the text last
			// sent.
			if (body.equals(Message)) {
				// The sign takes 7 characters and the lead-in text 9, so characters 16 to 22 are
				// the six code digits.
				String messageString = body.substring(16, 22);
				newversioncordString = messageString.trim();
				versioEditText.setText(newversioncordString);
			}
		}
		cur.close();
	}

	/**
	 * The context argument is unused; every change to the provider runs getSmsFromPhone.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}

}
