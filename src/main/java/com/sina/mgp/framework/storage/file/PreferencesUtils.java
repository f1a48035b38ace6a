/*
 * Reads and writes int values in one private preferences file that every caller shares, so keys
 * must differ across the app.
 */
package com.sina.mgp.framework.storage.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存在 SharedPreferences 里的小数值
 */
public class PreferencesUtils {
	private static final String NAME = "sina_mgp_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int loadPrefInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void savePrefInt(Context context, String key, int value) {
		// commit writes to disk before returning.
		prefs(context).edit().putInt(key, value).commit();
	}
}
