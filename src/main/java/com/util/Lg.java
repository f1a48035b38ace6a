package com.util;

import android.util.Log;

/**
 * Log wrapper of the app: writes through android.util.Log under one tag.
 */
public class Lg {

	private static final String TAG = "mygolfs";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
