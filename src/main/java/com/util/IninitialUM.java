/*
 * Builds and opens the Umeng share panel for an activity. initialUM stores the activity, title,
 * image and target URL in static fields, trims the panel's platform list, registers WeChat, WeChat
 * circle, QQ and QZone handlers, then sets per-platform share content. The helper methods read
 * only those static fields, so initialUM must assign them before configPlatforms and
 * setShareContent run. Each call overwrites the values left by the previous call.
 */
package com.util;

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

public class IninitialUM {

	static Activity context;

	static String title;
	static String imgURL;
	static String contentUrl;

	static UMImage urlImage;

	/**
	 * One service instance, fetched by the descriptor string, is shared by every call.
	 */
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public static String appId_wx = "YOUR_WX_APP_ID";
	public static String appSecret = "YOUR_WX_APP_SECRET";
	
	public static String appId_QQ = "YOUR_QQ_APP_ID";
	public static String appKey_QQ = "YOUR_QQ_APP_KEY";

	public static void initialUM(Activity view, String contentUrl,
			String imgUrl, String title) {
		Log.e("log", "------contentUrl----" + contentUrl + "--imgURL--"
				+ imgUrl + "--title---" + title);
		context = view;
		IninitialUM.title = title;
		imgURL = imgUrl;
		IninitialUM.contentUrl = contentUrl;
		// TextUtils.isEmpty is true for both null and "", so either value falls back to the
		// bundled drawable instead of a remote image.
		if (TextUtils.isEmpty(imgURL)) {
			urlImage = new UMImage(context, R.drawable.icon_02);
		} else {
			urlImage = new UMImage(context, imgURL);
		}

		// Removes these platforms from the service config before the handlers for the remaining
		// platforms are added.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
		configPlatforms();
		setShareContent();
	}

	/**
	 * Each platform gets its own content object carrying the same title, target URL and image, and
	 * the title is reused as the body text.
	 */
	private static void setShareContent() {

		/* wx 分享 */
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(contentUrl);
		weixinContent.setShareMedia(urlImage);
		weixinContent.setShareContent(title);
		mController.setShareMedia(weixinContent);

		/* 朋友圈 */
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(contentUrl);
		circleMedia.setShareContent(title);
		mController.setShareMedia(circleMedia);
		
		mController.openShare(context, false);

		/** qq空间 **/
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId_QQ,
				appKey_QQ);
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setTargetUrl(contentUrl);
		qzone.setShareMedia(urlImage);
		qzone.setShareContent(title);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setShareContent(title);
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);

	}

	private static void configPlatforms() {

		addWXPlatform();
		addQQQZonePlatform();

	}

	private static void addWXPlatform() {
		// Both WeChat handlers use the same app id and secret. Only the second calls
		// setToCircle(true), so it registers the circle target.
		UMWXHandler wxHandler = new UMWXHandler(context, appId_wx, appSecret);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId_wx,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	private static void addQQQZonePlatform() {

		// The QQ and QZone handlers are built from the same QQ app id and key.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId_QQ,
				appKey_QQ);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
				appId_QQ, appKey_QQ);
		qZoneSsoHandler.addToSocialSDK();
	}
}
