/*
 * A bottom-anchored popup offering three share targets, inflated from popupwindow_mian, where each
 * item runs one share action and then closes the popup. Callers fill the title, link, image URL,
 * Type and isForward through the setters before the user taps, because the click listener reads
 * those fields at tap time. The messagess item hands the content to IninitialUM. The frends item
 * opens ShareActivity with a ShareParams extra. The tongxunl item opens ShaerRelationShipActivity
 * with the title only. Both activity routes open LoginActivity instead when PreferencesUtil
 * reports id 0.
 */
package com.selsator.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.ShaerRelationShipActivity;
import com.selsator.android.friends.bean.ShareParams;
import com.selsator.android.friends.ui.ShareActivity;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;
import com.util.IninitialUM;

public class SelectPicPopup extends PopupWindow {

	/**
	 * btn_cancel holds the tongxunl view, and tapping it runs Address.
	 */
	private TextView messageLayout, frendsLayout, btn_cancel;;

	private View mMenuView;
	private Activity mContext;

	private String titlemString;
	private String linkUrl;
	private String imurlString;
	/**
	 * Written into ShareParams by Frendsshow, which has branches only for "0" and "1".
	 */
	private String isForward = "0";
	private String Type = "frends";// 该处有两个值 ，frends （朋友圈） ，weixin（微信）

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsForward() {
		return isForward;
	}

	public void setIsForward(String isForward) {
		this.isForward = isForward;
	}

	public String getImurlString() {
		return imurlString;
	}

	public void setImurlString(String imurlString) {
		this.imurlString = imurlString;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitlemString() {
		return titlemString;
	}

	public void setTitlemString(String titlemString) {
		this.titlemString = titlemString;
	}

	/**
	 * One listener serves all three items. The action runs before dismiss(), so the popup closes
	 * only after the share call or startActivity returns. Taps on any other id do nothing and
	 * leave the popup open.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.messagess:
				Message(mContext, linkUrl, imurlString, titlemString);
				dismiss();

				break;

			case R.id.frends:
				Frendsshow(titlemString, imurlString, linkUrl);
				dismiss();

				break;

			case R.id.tongxunl:
				Address(titlemString);
				dismiss();
				break;
			default:
				break;
			}
		}

	};

	public SelectPicPopup(Activity context) {
		super(context);
		initView(context);
	}

	/**
	 * mContext is set first because the click handlers build their intents and share calls from
	 * it.
	 */
	private void initView(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's own layout params are ignored and the size is
		// set explicitly below.
		mMenuView = inflater.inflate(R.layout.popupwindow_mian, null);
		messageLayout = (TextView) mMenuView.findViewById(R.id.messagess);
		frendsLayout = (TextView) mMenuView.findViewById(R.id.frends);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.tongxunl);
		messageLayout.setOnClickListener(itemsOnClick);

		frendsLayout.setOnClickListener(itemsOnClick);

		btn_cancel.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	public void Message(final Activity mContext, final String contentUrl,
			final String imurlString, final String title) {
		// The mContext parameter shadows the field. From the click listener it receives that same
		// field. A Type other than "frends" or "weixin" makes this method do nothing.
		if (Type.equals("frends")) {
			Log.e("正常分享****", "1");
			IninitialUM.initialUM(mContext, contentUrl, imurlString, title);

		} else if (Type.equals("weixin")) {
			Log.e("正常分享****", "2");
			IninitialUM.initialUM(mContext, contentUrl, imurlString, title);

		}
	}

	public void Frendsshow(String titlemString, String imurlString,
			String linkUrl) {
		Intent intent = null;
		// An id of 0 means no logged-in user, so the login screen opens in place of the share
		// screen.
		if (PreferencesUtil.getMyId() == 0) {
			intent = new Intent(mContext, LoginActivity.class);
		} else {
			// The two branches differ only in the isForward value copied into the params.
			if (isForward.equals("0")) {
				ShareParams params = new ShareParams();
				params.setTitle(titlemString);
				params.setLinkUrl(linkUrl);
				params.setImgUrl(imurlString);
				params.setisForward("0");
				intent = new Intent(mContext, ShareActivity.class);
				// The whole ShareParams object travels under the extra key "shareparams".
				intent.putExtra("shareparams", params);
			} else if (isForward.equals("1")) {
				ShareParams params = new ShareParams();
				params.setTitle(titlemString);
				params.setLinkUrl(linkUrl);
				params.setImgUrl(imurlString);
				params.setisForward("1");
				intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("shareparams", params);
			}
		}
		mContext.startActivity(intent);
	}

	public void Address(String messString) {
		if (PreferencesUtil.getMyId() == 0) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);

		} else {
			Intent intent = new Intent(mContext, ShaerRelationShipActivity.class);
			// Only the title string passed in travels with the intent; the link and image are not
			// sent on this route.
			intent.putExtra("comeShare", true);
			intent.putExtra("shareContent", messString);
			mContext.startActivity(intent);
			
		}
	}

}
