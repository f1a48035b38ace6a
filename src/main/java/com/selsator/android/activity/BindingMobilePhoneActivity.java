/*
 * Binds or rebinds a phone number by SMS verification code. sendMsg checks the number and builds a
 * random six-digit code. It posts the code through the SMS gateway and stores it in
 * PreferencesUtil. It then starts a 60-second resend countdown and a 10-minute timer that clears
 * IsValid. SmsObserver, registered in initView, fills the code field from the newest unread
 * message sent by MSG_PHOEN_NUM. The ok button checks the number, the code and its validity, then
 * either posts the change to the server (answered in parseJson) or returns the number to the
 * caller through back(). onDestroy unregisters the observer and cancels both timers.
 */
package com.selsator.android.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;
import com.util.Lg;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class BindingMobilePhoneActivity extends com.selsator.home.BaseActivity {
	/* 能拿到短信内容的手机号码 */
	private static final String MSG_PHOEN_NUM = "10690529"; 
	private EditText verification_code_et;
	private EditText et_phoneNum;
	public String auth_code_str;
	public String  phoneNum_str;
	public String password_str ;
	private String msgContent;
	// The host comes from the "sms.gateway" system property, with a fixed default; SendMessage
	// posts its parameters to this address.
	private String url ="http://" + System.getProperty("sms.gateway", "203.0.113.10") + "/msg/HttpBatchSendSM?";
	private String account = "YOUR_SMS_ACCOUNT";
	private String pswd = "YOUR_SMS_PASSWORD";
	private String content ="您的短信验证码为:";
	private String content1=".环球高尔夫是针对高尔夫初学者搭建的集高尔夫教学、球场预订、球具购买、高尔夫旅游、球友社交功能为一体的高尔夫综合服务平台.";
	private boolean needstatus = true;
	private String product = null;
	private String extno  = null;
	
	// Set back to true by every sendMsg call and set to false only when the 10-minute validity
	// timer finishes.
	private Boolean IsValid = true;
	
    private CountDownTimer timer;
    
    private CountDownTimer timeerCountValid;
    
	private RadioButton ok_btn;
	private RadioButton agree_rbtn;
	private RadioButton send_rbtn;
	// Returned by the left-icon click, which is kept apart from the RESULT_OK that back() sets.
	public static final int resultCode = 1;
	public static final int _2 = 2;
	// Tracks the agreement toggle by hand; it starts true, so the ok button is enabled at first.
	boolean isChecked = true;
	private SmsObserver smsObserver;
	@Override
	protected int setContentView() {
		return R.layout.binding_mobile_phone_layout;
	}

	public void initView() {
		intent = getIntent();
		setTitle(from() ? R.string.Change_the_binding : R.string.binding_mobile_phone);
		smsObserver = new SmsObserver(new Handler());
		// With notifyForDescendants true, a change anywhere under the sms URI calls onChange;
		// onDestroy must unregister it.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		ok_btn = (RadioButton) findViewById(R.id.ok_btn);
		agree_rbtn = (RadioButton) findViewById(R.id.agree_rbtn);
		send_rbtn = (RadioButton) findViewById(R.id.send_rbtn);
		et_phoneNum = (EditText) findViewById(R.id.phoneNum_et);
		verification_code_et = (EditText) findViewById(R.id.verification_code_et);
		aQuery.id(R.id.ll_agree).visibility(from() ? View.GONE : View.VISIBLE);
		SpannableString sss = new SpannableString(getResources().getString(R.string.Agree_to_the_terms_of_service));
		// Colours characters 3–8 and then 11–17 of the terms string; setSpan throws
		// IndexOutOfBoundsException if the resource text is shorter than 18 characters.
		sss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_bg)), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_bg)), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		aQuery.id(R.id.agree_tv).text(sss).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forward(ServiceTermsActivity.class);
			}
		});
	}
	
	// True only when the "from" extra equals "SettingActivity". It switches the title, hides the
	// agreement row and makes ok post the change instead of returning it.
	private boolean from() {
		return !TextUtils.isEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from").equals("SettingActivity");
	}

	public void setListener() {
		
		agree_rbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the agreement and ok buttons together; ok is not clickable while
				// the agreement is off.
				if(isChecked){
					isChecked= false;
					agree_rbtn.setChecked(false);
					ok_btn.setChecked(false);
					ok_btn.setClickable(false);
					logE("----bb---"+agree_rbtn.isChecked());
				}else{
					isChecked= true;
					agree_rbtn.setChecked(true);
					ok_btn.setChecked(true);
					ok_btn.setClickable(true);
					logE("---cc----"+agree_rbtn.isChecked());

				}
			}
		});
		ok_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				auth_code_str = verification_code_et.getText().toString().trim();
				phoneNum_str = et_phoneNum.getText().toString().trim();
				if( !(!TextUtils.isEmpty(phoneNum_str) && ActivityUtil.checkPhoneNub("+86", phoneNum_str))){
					toastShort("手机号码不正确");
					return;
				}
				if(TextUtils.isEmpty(auth_code_str)){
					toastShort("验证码不能为空!!");
					return;
				}
				// Compared with the code that the most recent sendMsg saved in preferences.
				if(!auth_code_str.equals(PreferencesUtil.getMsgAuthCode())){
					toastShort("验证码有误,请重新输入");
					return;
				}
				// Rejects the code once the 10-minute timer has set IsValid to false.
				if(( !TextUtils.isEmpty(auth_code_str)) && (!IsValid)){
					toastShort("你的验证码已过期,请重新获取!!");
					return;
				}
				if (from()) {
					// An id of 0 is treated as not logged in, so the login screen opens instead of
					// a request.
					if (PreferencesUtil.getMyId() != 0) {
						// 向服务器发送要求一致的数据
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("mobile", phoneNum_str);
						ajaxParams.put("openid", PreferencesUtil.getOpenId());
						String url = "http://app.example/server_api/changeBoundMoblie";
						getJsonFromNetwork(url, true,ajaxParams);
					} else {
						forward(LoginActivity.class);
					}
				} else {
				  // Outside the settings flow nothing is posted here; back() hands the number to
				  // the caller.
				  back();
				}
			}
		});
		clickLeft_iv(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(resultCode, intent);
				finish();
			}
		});
		send_rbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});

	}

	private void back() {
		bundle = new Bundle();
		// The number is returned with its prefix, e.g. "13800000000" becomes "+8613800000000".
		bundle.putString("phoneNum", "+86" + phoneNum_str);
		bundle.putString("password", password_str);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void parseJson(String json, boolean isRefresh) {
		// Acts only on non-refresh responses: a "success" msg saves the number as the user name
		// and closes the screen, and any other msg is shown as a toast.
		if (!isRefresh) {
			JSONObject json1 = JSON.parseObject(json);
			if(json1.getString("msg").equals("success")){
				toastShort("手机更改成功");
				PreferencesUtil.setUserName(phoneNum_str);
				finish();
			}else{
				toastShort(json1.getString("msg"));
			}
		}
	}

	/*
	 * 获取验证码
	 */
	protected void sendMsg() {
		phoneNum_str = et_phoneNum.getText().toString();
		Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86", phoneNum_str);
		if (!TextUtils.isEmpty(phoneNum_str) && checkPhoneNub) {
			// 六位数字验证码
			auth_code_str = "" + (100000 + new SecureRandom().nextInt(900000));
			msgContent = content + auth_code_str + content1;
			SendMessage(account, pswd, phoneNum_str, msgContent, needstatus, product, extno);
			PreferencesUtil.setMsgAuthCode(auth_code_str);
			IsValid = true;
			// Counts down 60 s in 1 s ticks, showing e.g. "59秒", and keeps the resend button
			// disabled until onFinish re-enables it.
			timer= new CountDownTimer(1000 * 60, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					send_rbtn.setChecked(false);
					send_rbtn.setClickable(false);
					send_rbtn.setText((millisUntilFinished / 1000)+"秒");
				}

				@Override
				public void onFinish() {
					send_rbtn.setText("重新发送");
					send_rbtn.setChecked(true);
					send_rbtn.setClickable(true);
				}

			};
			timer.start();
			
			// Cancels the previous validity timer so that it cannot expire the newly issued code
			// early.
			if (timeerCountValid != null) {
				timeerCountValid.cancel();
			}
			// 1000·60·10 = 600000 ms, i.e. ten minutes; only onFinish does work.
			timeerCountValid= new CountDownTimer(1000 * 60*10, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					 IsValid = false;
				}

			};
			timeerCountValid.start();
		} else {
			toastShort(R.string.public_register_invalid_phone);
			logE("-----手机号不对------");
		}
	}

	private void SendMessage(String account, String pswd, String phoneNum,
			String msgContent, boolean needstatus, String product, String extno) {
		ajaxParams = new AjaxParams();
		ajaxParams.put("account", account);
		ajaxParams.put("pswd", pswd);
		ajaxParams.put("mobile", phoneNum);
		ajaxParams.put("msg", msgContent);
		ajaxParams.put("needstatus", needstatus + "");
		// A POST request whose result is reported only through the success and failure toasts.
		setPostMethod(true).setFailToast("验证码发送失败,请重新发送!!")
				.setSuccessToast("验证码已发送,请注意查收!!").getJsonFromNetwork(url, ajaxParams, true);
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}
	  
	// On a failed request, both timers stop and resending is enabled at once.
	protected void isRequestFail(boolean IsRequestFail) {
		 timer.cancel();
		 timeerCountValid.cancel();
		 send_rbtn.setText("重新发送");
		 send_rbtn.setChecked(true);
		 send_rbtn.setClickable(true);
	}

	

	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	class SmsObserver extends ContentObserver {

		private Cursor cursor = null;

		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收信箱中指定号码的短信
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" }, " address=? and read=?",
					new String[] { MSG_PHOEN_NUM, "0" }, "_id desc");
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				cursor.moveToNext();
				// 信息正文的下标并获取正文信息
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				// Sets an empty string when the body has no six-digit run.
				verification_code_et.setText(getDynamicPassword(smsBody));
			}
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
		}
	}

	/* 截取六位连续数字 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern
				.compile("(?<![0-9])([0-9]{6})(?![0-9])");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {
			dynamicPassword = m.group();
		}
		Lg.e("----截取的--验证码------");
		return dynamicPassword;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SMS changes from calling into this activity after it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		if (timer != null) {
			timer.cancel();
		}
		if (timeerCountValid != null) {
			timeerCountValid.cancel();
		}
	}
}
