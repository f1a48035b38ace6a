/*
 * Settings screen that sends taps to password change, phone binding, feedback chat, the process
 * and help pages, the about page, and logout. Which rows are shown depends on the stored
 * other-login flag read from preferences. Logout asks for confirmation first. It then runs a
 * logout task whose success callback shuts down notifications, background services, stored app
 * state and open activities before returning to the login screen.
 */
package com.selsator.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ScreenManager;
import com.selsator.service.WebSocketService;
import com.selsator.task.LogoutTask;
import com.selsator.task.StopServiceTask;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;
import com.elrolin.weblist.activity.UseingHelpActivity;

/**
 * 设置页面
 * 
 * */
@SuppressLint("NewApi")
public class SettingActivity extends com.selsator.home.BaseActivity {
	/**
	 * Value of the from extra passed to the binding screen.
	 */
	public static final String SETTING_ACTIVITY = "SettingActivity";
	private TextView feedback_tv;
	private TextView change_password_tv;
	private TextView change_binding_btn;
	private Button setting_btn_logout;
	private TextView liuchButton;
	private TextView mUseHelp;
	private TextView mBtnAbout;

	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		setTitle(R.string.set);
		feedback_tv = (TextView) findViewById(R.id.feedback_tv);
		liuchButton = (TextView) findViewById(R.id.setting_btn_liucheng);
		mUseHelp = (TextView) findViewById(R.id.setting_btn_usehelp);
		mBtnAbout = (TextView) findViewById(R.id.About_Us_tv);
		// With the other-login flag set, the password row is hidden and the binding row is shown
		// instead; without it, the reverse.
		change_password_tv = aQuery.id(R.id.change_password_tv).visibility(PreferencesUtil.getIsOtherLogin() ? View.GONE : View.VISIBLE).getTextView();
		aQuery.id(R.id.ll_binding).visibility(PreferencesUtil.getIsOtherLogin() ? View.VISIBLE : View.GONE);
		// The binding label shows the stored user name after the bound prefix text.
		change_binding_btn = aQuery.id(R.id.change_binding_btn).text("已绑定"+PreferencesUtil.getUserName()).getTextView();
		setting_btn_logout = (Button) findViewById(R.id.setting_btn_logout);
	}

	@Override
	public void setListener() {
		change_password_tv.setOnClickListener(click);
		feedback_tv.setOnClickListener(click);
		mUseHelp.setOnClickListener(click);
		liuchButton.setOnClickListener(click);
		mBtnAbout.setOnClickListener(click);
		change_binding_btn.setOnClickListener(click);
		setting_btn_logout.setOnClickListener(click);
	}
	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_btn_logout:
				logout();
				break;
			case R.id.change_password_tv:
				forward(ChangePasswordActivity.class);
				break;
			case R.id.change_binding_btn:
				bundle = new Bundle();
				bundle.putString("from", SETTING_ACTIVITY);
				forward(BindingMobilePhoneActivity.class,bundle);
				// This screen finishes after opening the binding screen, so going back from there
				// does not return here.
				finish();
				break;
			case R.id.feedback_tv:
                // Feedback reuses the chat screen with conversation id 0 and friend user id 1,
                // titled with the system manager string.
                Intent intent = new Intent(SettingActivity.this,ChatActivity.class);
                intent.putExtra("conversation_id", 0);
                intent.putExtra("friend_user_id", 1);
                intent.putExtra("friend_name", getText(R.string.sysmanage));
                startActivity(intent);
				break;
			case R.id.setting_btn_liucheng:
				forward(LiuActctivity.class);
				break;
			case R.id.setting_btn_usehelp:
				forward(UseingHelpActivity.class);
				break;
			case R.id.About_Us_tv:
				forward(AboutActivity.class);
				break;
			}
		}
	};
	
	/**
	 * 用户注销
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setTitle(getResources().getString(
				R.string.logout_settings));
		builder.setMessage(getResources().getString(R.string.logout_prompt));
		builder.setPositiveButton(R.string.done,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						// The cleanup below sits in onExecuteOk, so it runs only on the task's
						// success path.
						new LogoutTask(SettingActivity.this) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								// Order: notifications are stopped and cleared, the XMPP timer is
								// cleared, services are stopped, app state is cleared, and every
								// activity but one is popped before the login screen starts.
								LaijiaoliuApp.getNotificationManager()
										.stopNotificationService();
								ApplicationUtil.getNotificationService().cancelAll();
								XMPPUtil.clearTimer();
								new StopServiceTask(SettingActivity.this)
										.execute();
								ApplicationUtil.clear();
								ScreenManager.getActivityManager()
										.popAllActivityExceptOne();
								Intent intent = new Intent(SettingActivity.this,
										LoginActivity.class);
								intent.putExtra("isLogout", true);
								startActivity(intent);
								// The other-login flag is reset so the next session starts without
								// it.
								PreferencesUtil.setIsOtherLogin(false);
								if (WebSocketService.client != null) {
									// closeBlocking waits for the socket to close, so it runs on
									// its own thread to keep the UI thread free; an interrupt is
									// only printed.
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											try {
												WebSocketService.client.closeBlocking();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} 
										}
									}).start();
								}
							}
						}.execute();
					}
				});
		// A null listener still lets the negative button close the dialog without logging out.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
