/*
 * Gathers static helpers over the application singleton for device and build details, the user
 * agent string, the locale and notification service, server addresses taken from the current
 * resource config, and logout cleanup.
 */
package com.selsator.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.config.ResourceConfigManager;
import com.selsator.type.IdentityInfo;

public class ApplicationUtil {

	/**
	 * Filled as model, SDK string, version code and resolution, for example
	 * Android/<model>/<sdk>/<code>/<width>x<height>.
	 */
	private static final String USER_AGENT_FORMAT = "Android/%s/%s/%d/%s";

	public static final LaijiaoliuApp getApplication() {
		return LaijiaoliuApp.getInstance();
	}

	public static final int getSdkVersion() {
		// Build.VERSION.SDK is a string, so it is parsed here.
		return Integer.valueOf(android.os.Build.VERSION.SDK);
	}

	public static final int getVersionCode() {
		try {
			return getApplication().getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 when the package cannot be found; getVersionName returns null in
			// that case.
			return 0;
		}
	}

	public static final String getVersionName() {
		try {
			return getApplication().getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static final String getScreenResolution() {
		WindowManager wm = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		// Gives width x height of the default display, or "" when no window manager or display is
		// available.
		return wm != null && wm.getDefaultDisplay() != null ? String.format(
				"%dx%d", wm.getDefaultDisplay().getWidth(), wm
						.getDefaultDisplay().getHeight()) : "";
	}

	public static final String getUserAgent() {
		return String.format(USER_AGENT_FORMAT, android.os.Build.MODEL,
				android.os.Build.VERSION.SDK, getVersionCode(),
				getScreenResolution());
	}

	public static final NotificationManager getNotificationService() {
		return (NotificationManager) getApplication().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	public static final String getCurrentLocale() {
		// Turns the Java locale form into a hyphenated tag, for example zh_CN becomes zh-CN.
		return ResourceUtil.getConfiguration().locale.toString().replace('_',
				'-');
	}

	public static final String getDomain() {
		return getResourceConfigManager().getCurrentResourceConfig()
				.getApiServerUrl();
	}

	public static ResourceConfigManager getResourceConfigManager() {
		return ResourceConfigManager.getInstance();
	}

	public static final String getXmppConnectionUserName(long userId) {
		// Builds an XMPP address such as 42@<xmpp server domain>; the group form below uses the
		// circle id and the group server domain.
		return new StringBuilder(String.valueOf(userId)).append("@")
				.append(getResourceConfigManager().getCurrentResourceConfig()
						.getXmppServerDomain()).toString();
	}

	public static final String getXmppConnectionGroupName(int circleId) {
		return new StringBuilder(String.valueOf(circleId)).append("@")
				.append(getResourceConfigManager().getCurrentResourceConfig()
						.getXmppGroupServerDomain()).toString();
	}
	
	public static final void clear(){
		// Removes stored login data (token, profile, id, service phone), then deletes identities
		// both from the identity table and from the IdentityInfo records held by finalDb.
		PreferencesUtil.clearAuthToken();
    	PreferencesUtil.clearMyInfo();
		PreferencesUtil.clearMyId();
    	PreferencesUtil.cleanServiceTel();
    	
    	LaijiaoliuApp.getUserIdentityProvider().clearMyIdentity();
    	LaijiaoliuApp.finalDb.deleteAll(IdentityInfo.class);
    }
}
