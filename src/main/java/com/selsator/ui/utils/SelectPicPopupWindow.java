/*
 * Shows a full-width popup with three tappable text items, each sending the share data set on this
 * window to a different target and then dismissing it. The setters must be called before a tap,
 * because the click handler reads the fields at click time. Type decides which URL Message passes
 * to IninitialUM.initialUM, and isForward is copied into ShareParams. Before sharing, the friends
 * and address items open LoginActivity when PreferencesUtil.getMyId() returns 0.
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

public class SelectPicPopupWindow extends PopupWindow {

	private TextView btn_cancel;
	private View mMenuView;
	private TextView messageLayout;
	private TextView frendsLayout;
	private Activity mContext;
	/**
	 * Frendsshow builds a ShareActivity intent for the values "0" and "1". The field starts as
	 * "0".
	 */
	private String isForward="0";
	private String imurlString;
	private String linkUrl;
	private String titlemString;
	 /**
	  * Message acts only for "frends" (the default) or "weixin". Any other value makes that item
	  * dismiss without sharing.
	  */
	 private String Type="frends";
	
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

	public void setImurlString(String linkString2) {
		this.imurlString = linkString2;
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
	 * The Activity is kept because the item handlers start activities from it.
	 */
	public SelectPicPopupWindow(Activity context) {
		super(context);

		
		initView( context );
	}
	/**
	 * Inflates popupwindow_mian and wires all three items to one shared listener. The window is
	 * then sized to full width and content height.
	 */
	private void initView(Activity context) {
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_mian, null); 
		messageLayout =(TextView) mMenuView.findViewById(R.id.messagess);
		frendsLayout =(TextView) mMenuView.findViewById(R.id.frends);
		// Despite the field name, a tap on this view goes to Address, not to a cancel action.
		btn_cancel = (TextView) mMenuView.findViewById(R.id.tongxunl);
		
		messageLayout.setOnClickListener( itemsOnClick );
		frendsLayout.setOnClickListener( itemsOnClick );
		btn_cancel .setOnClickListener( itemsOnClick );
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT); 
		this.setFocusable(true); 
		
		this.setAnimationStyle(R.style.AnimBottom);
		
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Dispatches on the view id. Each known item runs its action and then dismisses the window,
	 * and unknown ids leave the window open.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.messagess:
				// The arguments go in the order link, image, title, while Frendsshow gets title,
				// image, link. Each call matches its method's parameter order.
				Message(mContext,linkUrl,imurlString , titlemString);
				dismiss();
				break;
			case R.id.frends:
				Frendsshow(titlemString, imurlString , linkUrl);
				dismiss();
				break;
			case R.id.tongxunl:
				Address(titlemString);
				dismiss() ;
				break;
			default:
				break;
			}

		}

	};
		/**
		 * With Type "frends", the caller's link URL goes to IninitialUM.initialUM. With "weixin",
		 * a fixed URL written here replaces it, and the image and title stay the same.
		 */
		public void Message(Activity mContext,String contentUrl,String imurlString,String title)
		{
			if (Type.equals("frends")) { 
				Log.e("正常分享****", "1");
        		IninitialUM.initialUM(mContext, contentUrl, imurlString, title);
        	}else if (Type.equals("weixin")) { 
        		Log.e("正常分享****", "2");
        		IninitialUM.initialUM(mContext,"http://a.app.qq.com/o/simple.jsp?pkgname=com.mygolfs", imurlString, title);
        	}
		}
//	分享给汝好友
		public void Frendsshow(String titlemString ,String Imagepath ,String Linkpath)
		{
			  Intent intent = null;
		        // A user id of 0 sends the user to LoginActivity. Otherwise ShareActivity receives
		        // ShareParams with the title, link URL, image URL and the current isForward value
		        // under the extra "shareparams".
		        if(PreferencesUtil.getMyId() == 0){
		            intent = new Intent(mContext, LoginActivity.class);
		        }else if (isForward.equals("0")) {
		            ShareParams params = new ShareParams();
		            params.setTitle(titlemString);
		            params.setLinkUrl(Linkpath);
		            params.setImgUrl(Imagepath);
		            params.setisForward("0");
		            intent = new Intent(mContext, ShareActivity.class);
		            intent.putExtra("shareparams", params);
				}else if (isForward.equals("1")) {
					ShareParams params = new ShareParams();
		            params.setTitle(titlemString);
		            params.setLinkUrl(Linkpath);
		            params.setImgUrl(Imagepath);
		            params.setisForward("1");
		            intent = new Intent(mContext, ShareActivity.class);
		            intent.putExtra("shareparams", params);
				}
		      mContext.startActivity(intent);
		}
		
		public void Address(String messString) 
		{
	        // An id of 0 leads to LoginActivity. Otherwise ShaerRelationShipActivity opens with
	        // comeShare set to true and the window's title, as supplied by the click handler,
	        // passed as shareContent.
	        if(PreferencesUtil.getMyId() == 0){
	            Intent intent1 = new Intent(mContext, LoginActivity.class);
	            mContext.startActivity(intent1);
	        }else{
	            Intent intent = new Intent(mContext, ShaerRelationShipActivity.class);
	            intent.putExtra("comeShare",true);
	            intent.putExtra("shareContent", messString);  
	            mContext.startActivity(intent);
	        }
	    }

}
