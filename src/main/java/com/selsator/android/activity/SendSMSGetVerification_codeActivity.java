/*
 * Lets the user register a phone number by texting a random six-digit code and checking what they
 * type against it. Tapping the send view checks the number against the chosen country code. It
 * then posts the message through an HTTP SMS gateway and starts a 60-second countdown that blocks
 * resending; when the countdown ends, the code counts as expired. A content observer on the SMS
 * provider rereads the newest message on each change and fills the code field when it matches the
 * text just sent. The next button moves on to registration only if the code is unexpired and
 * matches.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;

import org.apache.http.Header;

import java.security.SecureRandom;

public class SendSMSGetVerification_codeActivity extends com.selsator.home.BaseActivity{
	private EditText verification_code_et;// 验证码
	private EditText phoneNum_et;
	private TextView country_code_tv,sendVerificationCode_tv;
	
	/**
	 * Countdown that both locks the send view and marks expiry through TAG; created once in
	 * initView and restarted on every send.
	 */
	private TimeCount time;
	//短信发送API
	private String uri = "http://" + System.getProperty("sms.gateway", "203.0.113.10") + "/msg/HttpBatchSendSM?";
	//用户名、密码
	private String account = "YOUR_SMS_ACCOUNT";
	private String pswd = "YOUR_SMS_PASSWORD";
	//自定义的短信验证
	private String content = "您的短信验证码为:";
	private String content1 = ".环球高尔夫是针对高尔夫初学者搭建的集高尔夫教学、球场预订、球具购买、高尔夫旅游、球友社交功能为一体的高尔夫综合服务平台.";
	private String content3;
	//是否需要状态报告
	private boolean needstatus = true;
	
	private String phoneString;
	private String versioncordString;
	/**
	 * Last generated code; it stays 0 until getversioncord runs, and the next button compares its
	 * decimal text with the entered code.
	 */
	private int numcode;
	//高级 发送可选
    private String product = null;
    private String extno = null;
    
    /**
	 * 读取短信获取验证码模块
	 */
	private String newversioncordString = "";
	private SmsObserver smsObserver;
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * True while the latest code is still valid: set on each send and cleared by
	 * TimeCount.onFinish.
	 */
	private Boolean TAG = true;
	
	protected int setContentView() {
		return R.layout.send_sms_get_verification_code_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.register_title);
		smsObserver = new SmsObserver(this,smsHandler);
		// Passing true also reports changes under child URIs of the SMS provider, so a new message
		// stored under a subpath still triggers the observer.
		this.getContentResolver().registerContentObserver(SMS_INBOX, true,smsObserver);
		// 60000 ms in total with a 1000 ms tick, so the send view counts down once per second for
		// one minute.
		time = new TimeCount(60000, 1000);
		phoneNum_et = aQuery.id(R.id.phoneNum_et).text(PreferencesUtil.getUserName()).getEditText();
		verification_code_et = aQuery.id(R.id.verification_code_et).getEditText();
	}

	@Override
	public void setListener() {
		country_code_tv = aQuery.id(R.id.country_code_tv).clicked(clickListener).getTextView();
		sendVerificationCode_tv = aQuery.id(R.id.sendVerificationCode_tv).clicked(clickListener).getTextView();
		clickRight_tv("下一步", clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendVerificationCode_tv:
				commint();
				break;
			case R.id.titleRight_tv:
				versioncordString = verification_code_et.getText().toString().trim();
				phoneString = phoneNum_et.getText().toString() ;
				if (phoneString.isEmpty()) {
					toastShort("手机号码不能为空!!");
					return;
				}
				if (versioncordString.isEmpty()) {
					toastShort("验证码不能为空!!");
					return;
				}
				
				// The expiry check comes before the match check, so once the countdown ends even
				// the right code is refused until a new one is sent.
				if (!TAG) {
					toastShort("你的验证码已过期,请重新获取!!");
					return;
				}
				// Compares against the generated number, not the auto-filled field; for example
				// numcode 482913 passes only if the trimmed input is exactly 482913.
				if (!(numcode+"").equals(versioncordString)) {
					Log.e("获取截取的验证码**11111******", "newversioncordString:"+newversioncordString + "versioncordString:" +versioncordString);
					toastShort("你输入的验证码有误");
					return;
				}
				forward(RegisterActivity.class);
				break;
			case R.id.country_code_tv:
				forward(CountrySelectActivity.class, 1, null);
				break;
			default:
				break;
			}
		}
	};
	
	private void commint() {
		phoneString = phoneNum_et.getText().toString() ;
		// The phone check uses the country code text, which onActivityResult updates after a
		// country is chosen.
		Boolean checkPhoneNub = ActivityUtil.checkPhoneNub(country_code_tv.getText().toString().trim(), phoneString);
		if (TextUtils.isEmpty(phoneString)) {
			toastShort("手机号码不能为空!");
			return;
		}
		if(!checkPhoneNub){
			toastShort(R.string.public_register_invalid_phone);
			return;
		}
		getversioncord(phoneString);
	}
	
	private void getversioncord(String phone){
		// 六位随机验证码 100000..999999
		numcode = new SecureRandom().nextInt(900000) + 100000;
		/**
		 * 短信发送内容
		 */
		content3 = content + numcode +content1;
		SendMessage(account, pswd, phoneString, content3, needstatus, product, extno);
		// Each resend makes the code valid again and restarts the countdown from 60 seconds.
		TAG = true;
		time.start();//计时器开始计时		
	}
	
	/**
	 * 发送短信
	 */
    private void SendMessage(String account,String pswd,String phoneString,String content,Boolean needstatus,String product,String extno){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("account", account);
		requestParams.put("pswd", pswd);
		requestParams.put("mobile", phoneString);
		requestParams.put("msg", content);
		// The boolean is sent as the text true or false.
		requestParams.put("needstatus", ""+needstatus);
		Log.e("提交参数", "uri"+uri);
		client.post(uri, requestParams, new AsyncHttpResponseHandler() {
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 // The gateway's reply body is not read; only the HTTP status decides which toast
				 // appears.
				 if (statusCode == 200) {
					 toastShort("验证码已经发送,请注意查收!!");
				}else{
					toastShort("验证码发送失败!!");
				}
			 }
			 @Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastShort("验证码发送失败!!");
			}
		});
	}
	
	
	public Handler smsHandler = new Handler() {
		//这里可以进行回调的操作
		public void handleMessage(Message msg) {
			Log.e("", "smsHandler 执行了.....");
		}
	};
	
	
	/**
	 * 读取短信内容
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person"};
		
		// 10 * 600 * 100 = 600000 ms, so only messages from the last ten minutes are considered.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 600 * 100);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur) return;
		// Because of the date desc order, only the newest matching row is examined.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			if (body.equals( "【环球高尔夫】"+ content3)) {
				// The bracketed signature is 7 characters and the fixed prefix 9 more, so indices
				// 16 to 21 hold the six-digit code.
				String messageString = body.substring(16,22);
				newversioncordString = messageString.trim();
				verification_code_et.setText(newversioncordString);
			}
		}
		cur.close();
	}
    
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the send view usable again and clears TAG, so the pending code is treated as
			// expired.
			sendVerificationCode_tv.setText("重发");
			sendVerificationCode_tv.setClickable(true);
			TAG = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division rounds down, so 59999 ms left shows as 59 seconds.
			sendVerificationCode_tv.setClickable(false);
			sendVerificationCode_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
	
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			// onChange is delivered on the looper of the given handler.
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the country selection started from the click listener; result
		// code 2 carries the chosen dialing code in the code extra.
		if (requestCode == 1 && resultCode == 2) {
			data.getStringExtra("data");
			String codes = data.getStringExtra("code");
			country_code_tv.setText(codes);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering the observer and cancelling the timer here stops their callbacks from
		// touching views after the Activity is gone.
		getContentResolver().unregisterContentObserver(smsObserver);
		time.cancel();
		super.onDestroy();
	}

}
