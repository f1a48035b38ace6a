package com.sina.mgp.framework.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备和 SDK 的信息, 随请求头发出
 */
public class SystemDevice {
	private static SystemDevice instance;

	public final String SDK_VERSION = "1.0";
	public final String SDK_PLATFORM = "android";
	public final String UA;

	private SystemDevice(Context context) {
		UA = Build.MANUFACTURER + "__" + Build.MODEL + "__" + Build.VERSION.RELEASE + "__" + context.getPackageName();
	}

	public static synchronized void initDevice(Context context) {
		if (instance == null) {
			instance = new SystemDevice(context.getApplicationContext());
		}
	}

	public static SystemDevice getInstance() {
		return instance;
	}
}
