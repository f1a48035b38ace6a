/*
 * Shows the signed-in user's settings screen: name and avatar, order rows with "new" badge icons,
 * and a logout action. setContentView publishes the instance in a static field, and initView binds
 * the views and creates a static Handler whose messages re-run isVisible. Badge state lives in
 * PreferencesUtil flags: isVisible shows a badge for each true flag, and clicking an order row
 * hides its badge, clears its flag and opens the list. isGone hides MainActivity's settings tag
 * once three of the badges are gone. Logout asks for confirmation, runs LogoutTask and tears down
 * services when it succeeds.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ScreenManager;
import com.selsator.android.util.TextUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.MarkOrderTabMAinActivity;
import com.selsator.service.WebSocketService;
import com.selsator.task.LogoutTask;
import com.selsator.task.StopServiceTask;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;
import com.util.Lg;

public class NewSettingActivity extends BaseActivity{

	
	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points to that
	 * instance, so a newer instance keeps its reference.
	 */
	public static NewSettingActivity newSettingActivity;
	
	
	private Bundle bundle;
	
	private IdentityInfo identityInfo;
	
	private ImageView goods_order_iv,courses_order_iv,ballParkOrder_iv,courses_order_traver_iv,
	courses_image_travelmessage,useImageView;
	
	/**
	 * Key under which the current phone number is passed to SettingActivity.
	 */
	public static final String BINDING_PHONE="bindingPhone";
	public static final String PLAY_STAT_01 ="1";
	public static final String PLAY_STAT_02 ="2";
	public static final String PLAY_STAT_03 ="3";
	public static final String PLAY_STAT_04 ="4";
	/**
	 * Value put under the "WX" key when the market order tabs are opened.
	 */
	public static final String PLAY_STAT="WX";
	
	/**
	 * Any message sent to this handler re-runs isVisible, whatever its content. It is nulled in
	 * onDestroy together with newSettingActivity.
	 */
	public static Handler handler;
	
	
	
	@Override
	protected int setContentView() {
		 // Static reference set before the layout is inflated. It is cleared when this activity
		 // is destroyed.
		 newSettingActivity=this;
		return R.layout.activity_newsetting;
	}

	@Override
	public void initView() {
		setTitle(R.string.setting);
		hideBackIv();
		useImageView=(ImageView) findViewById(R.id.use_image);
		// If the nick name is null or empty, the display name is used instead. The chosen name
		// goes into TextUtil.myName, and the title view then reads it from there.
		identityInfo=LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		logE("----identityInfo----"+ identityInfo.toString());
		String userNickName=identityInfo.getNickName();
		if (TextUtils.isEmpty(userNickName)) {
			userNickName = identityInfo.getDisplayName();
		}
		TextUtil.myName=userNickName;
		LaijiaoliuApp.finalBitmap.display(useImageView, identityInfo.getMyLogo());
		((AQuery) aQuery.id(R.id.usename_title)).text(TextUtil.myName);
		
		goods_order_iv=aQuery.id(R.id.goods_order_iv).getImageView();
		courses_order_iv=aQuery.id(R.id.courses_order_iv).getImageView();
		courses_order_traver_iv=aQuery.id(R.id.courses_order_traver_iv).getImageView();
		courses_image_travelmessage=aQuery.id(R.id.courses_image_travelmessage).getImageView();
		ballParkOrder_iv=aQuery.id(R.id.ballParkOrder_iv).getImageView();
		
			
		// handleMessage ignores the message's what and data. It can only raise badges, because
		// isVisible never hides one.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			    isVisible();
			}
			
		} ;
		
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void setListener() {
		((AQuery) aQuery.id(R.id.ballParkOrder_tv)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.goods_order_tv)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.courses_order_tv)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.setting_tv)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.setting_btn_logout)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.setting_rel_01)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.courses_order_traver_tv)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.courses_order_travelmessage)).clicked(mClickListener);
		((AQuery) aQuery.id(R.id.setting_code)).clicked(mClickListener);
	}

	/**
	 * Each order row follows the same steps: put a type code in a fresh Bundle, open the list,
	 * hide that row's badge and clear its preference flag so isVisible won't raise it again. For
	 * example, ballParkOrder_tv opens LineTeachOrderActivity with TYPE 3.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.setting_rel_01:
				forward(PersonalInfoActivity.class);
				break;
			case R.id.ballParkOrder_tv:// 新订单
				bundle = new Bundle();
				bundle.putInt("TYPE", 3);
				forward(LineTeachOrderActivity.class, bundle);
				ballParkOrder_iv.setVisibility(View.GONE);
				PreferencesUtil.setBallParkOrder(false);
				break;

			case R.id.goods_order_tv:// 新订单
				bundle = new Bundle();
				bundle.putString("ORDER", "2");
				bundle.putString("WX", PLAY_STAT);
				forward(MarkOrderTabMAinActivity.class, bundle);
				goods_order_iv.setVisibility(View.GONE);
				PreferencesUtil.setMarketOrder(false);
				break;
			case R.id.courses_order_tv:// 新订单
				bundle = new Bundle();
				bundle.putInt("TYPE", 2);
				forward(LineTeachOrderActivity.class, bundle);
				courses_order_iv.setVisibility(View.GONE);
				PreferencesUtil.setCoursesOrder(false);
				break;
			case R.id.courses_order_traver_tv:// 未出行
				bundle = new Bundle();
				bundle.putInt("TYPE", 4);
				forward(LineTeachOrderActivity.class, bundle);
				courses_order_traver_iv.setVisibility(View.GONE);
				PreferencesUtil.setTrave(false);
				break;
			case R.id.courses_order_travelmessage:// 未出行
				bundle = new Bundle();
				bundle.putInt("TYPE", 5);
				forward(LineTeachOrderActivity.class, bundle);
				courses_image_travelmessage.setVisibility(View.GONE);
				PreferencesUtil.setTrave_01(false);
				break;
			case R.id.setting_tv:
				bundle=new Bundle();
				bundle.putString(BINDING_PHONE, identityInfo.getPhone());
				forward(SettingActivity.class,bundle);
				break;
			case R.id.setting_code:
				forward(CodeActivity.class);
				break;
			case R.id.setting_btn_logout:
				logout();
				break;
			// Clicks on any other registered view only re-check whether the main settings tag can
			// be hidden.
			default:
				isGone();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// The identity is re-read on every resume, so name or avatar changes made while the screen
		// was in the background show up.
		identityInfo=LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		String userNickName=identityInfo.getNickName();
		if (TextUtils.isEmpty(userNickName)) {
			userNickName = identityInfo.getDisplayName();
		}
		TextUtil.myName=userNickName;
		((AQuery) aQuery.id(R.id.usename_title)).text(TextUtil.myName);
		LaijiaoliuApp.finalBitmap.display(useImageView, identityInfo.getMyLogo());
		// isVisible runs before isGone, so badges raised by flags set elsewhere count before the
		// main tag may be hidden.
		isVisible();
		Lg.e("----orderType-----"+MainActivity.orderType);
		isGone();

	}

	/**
	 * Only sets badges to VISIBLE and never hides them. A badge hidden by a click stays hidden
	 * until its flag becomes true again.
	 */
	private void isVisible() {
		if (PreferencesUtil.getBallParkOrder()) {
			ballParkOrder_iv.setVisibility(View.VISIBLE);
		}
		
		if (PreferencesUtil.getCoursesOrder()) {
			courses_order_iv.setVisibility(View.VISIBLE);
		}
		
		
		if (PreferencesUtil.getMarketOrder()) {
			goods_order_iv.setVisibility(View.VISIBLE);
		}
		if(PreferencesUtil.getTrave()){
			courses_order_traver_iv.setVisibility(View.VISIBLE);
		}
		if(PreferencesUtil.getTrave_01()){
			courses_image_travelmessage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the ball-park, goods and course badges are checked; the two travel badges have no
	 * effect here. This method can hide MainActivity.setting_iv_tag but never shows it.
	 */
	private void isGone(){
		if (ballParkOrder_iv.getVisibility() == View.GONE
				&& goods_order_iv.getVisibility() == View.GONE
				&& courses_order_iv.getVisibility() == View.GONE) {
			MainActivity.setting_iv_tag.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The identity check keeps a stale instance from clearing a newer instance's static
		// fields. removeCallbacksAndMessages(null) drops queued messages so none reach isVisible
		// after destruction.
		if (newSettingActivity == this) {
			newSettingActivity = null;
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}
		super.onDestroy();
	}

	private void logout() {

		// The negative button has a null listener, so choosing it just closes the dialog and
		// nothing is torn down.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.logout_settings));
		builder.setMessage(getResources().getString(R.string.logout_prompt));
		builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				builder.create().dismiss();
				LogoutTask logoutTask = new LogoutTask(NewSettingActivity.this) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						LaijiaoliuApp.getNotificationManager().stopNotificationService();
						ApplicationUtil.getNotificationService().cancelAll();
                        XMPPUtil.clearTimer();
						// 停止即时通讯
						new StopServiceTask(NewSettingActivity.this).execute();
						ApplicationUtil.clear();
						ScreenManager.getActivityManager().popAllActivityExceptOne();

						Intent intent = new Intent(NewSettingActivity.this, LoginActivity.class);
						intent.putExtra("isLogout", true);
						startActivity(intent);
						PreferencesUtil.setIsOtherLogin(false);
						//关闭长连接
						if (WebSocketService.client != null) {
							// closeBlocking waits until the socket is closed, so it runs on a new
							// thread instead of blocking the callback. If that thread is
							// interrupted, the exception is only printed.
							new Thread(new Runnable() {
								public void run(){
									try {
										WebSocketService.client.closeBlocking();
									} catch ( InterruptedException e ) {
										e.printStackTrace();
									}
								}

							}).start(); 
						}
					}
				};
				logoutTask.execute();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	

}
