/*
 * Opens the Umeng share panel for a link, title and image, with targets for WeChat chat, WeChat
 * Moments, QQ and QZone. initialUM stores its arguments in static fields, registers the platform
 * handlers, then builds share content and opens the panel. The private helpers read only those
 * statics, so initialUM must run first. Every call reuses the one shared controller and overwrites
 * the statics.
 */
package com.selsator.ui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mygolfs.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享   面板和功能的功能实现
 *
 */
public class NewIninitialUM {

	/**
	 * A single static controller shared by all calls, so the panel configuration and share media
	 * persist from one share to the next.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**分享图片的URl：imgURL,contentUrl,context,title使用中需传参*/
	static String imgURL;
	static String contentUrl;
	/**
	 * Set by initialUM on each call and read by the private helpers; it holds the last Activity
	 * passed in.
	 */
	static Activity context;
	static String title;
	static UMImage urlImage;
	/**	 * 配置APP ID和Secret */
	public  static String appId_wx = "YOUR_WX_APP_ID";
	public  static String appSecret = "YOUR_WX_APP_SECRET";
	public  static String appId_QQ="YOUR_QQ_APP_ID";
	public  static String appKey_QQ="YOUR_QQ_APP_KEY";

	public NewIninitialUM() {
	}
	public static void initialUM(Activity ctx,String url,String ImageUrl,String ShareTitel){
		Log.e("log", "------contentUrl----"+url+"--imgURL--"+ImageUrl+"--title---"+ShareTitel);
		context=ctx;
		title=ShareTitel;
		imgURL=ImageUrl;
		contentUrl=url;
		// A null or empty image URL falls back to a bundled drawable, so the share always carries
		// an image.
		if(TextUtils.isEmpty(imgURL) ){
			urlImage=new UMImage(context, R.drawable.icon_02);
		}else{
			urlImage=new UMImage(context,imgURL);
		}

		// Removes three platforms from the panel; repeated calls repeat the removal on the shared
		// config.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.DOUBAN);


		// Handlers are registered before the content is set and the panel is opened.
		configPlatforms();
		setShareContent();

	}

	/**
	 * 设置分享内容并打开分享面板
	 *
	 */

	private static void setShareContent() {

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(contentUrl);
		weixinContent.setShareMedia(urlImage);
		weixinContent.setShareContent(title);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(contentUrl);
		circleMedia.setShareContent(title);
		mController.setShareMedia(circleMedia);

		// The panel opens after the WeChat contents are set, but before the QZone and QQ contents
		// below are assigned to the controller.
		mController.openShare(context, false);

		/**qqzone设置分享目标，应用名称，应用描述,跳转URL
		 * 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		 */
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,appId_QQ,appKey_QQ);
		/**qqzone*/
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setTargetUrl(contentUrl);
		qzone.setShareImage(urlImage);
		// The same image is passed both as the share image and as the share media.
		qzone.setShareMedia(urlImage);
		qzone.setShareContent(title);
		mController.setShareMedia(qzone);

		/**qq*/
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setShareContent(title);
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);

		qZoneSsoHandler.addToSocialSDK();
	}
	/** 配置微信和QQ平台*/
	private static void configPlatforms() {
		addWXPlatform();
		addQQQZonePlatform();
	}




	/**友盟  添加微信和微信朋友圈
	 * */
	private static void addWXPlatform() {
		// WeChat chat and Moments use two handlers with the same credentials; setToCircle marks
		// the second one for Moments.
		UMWXHandler wxHandler = new UMWXHandler(context,appId_wx,appSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(context,appId_wx,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();


	}
	/**  添加QQ和QQ空间 */
	private static void addQQQZonePlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,appId_QQ,appKey_QQ);
		qqSsoHandler.addToSocialSDK();
		// A QZone handler is also created and added again in setShareContent.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,appId_QQ,appKey_QQ);
		qZoneSsoHandler.addToSocialSDK();
	}
}
