/*
 * Static shortcuts that reach the app's resources, strings, string arrays and configuration
 * through the application singleton, so callers need no Context of their own. Each call fetches
 * the instance again.
 */
package com.selsator.android.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.selsator.android.LaijiaoliuApp;

/**
 * Reads the app's resources through the application instance.
 */
public class ResourceUtil {

	public static final Resources getResources() {
		return LaijiaoliuApp.getInstance().getResources();
	}

	public static final String getString(int resId) {
		// Resources.getString throws Resources.NotFoundException for an id it does not know.
		return getResources().getString(resId);
	}

	public static final String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public static final Configuration getConfiguration() {
		return getResources().getConfiguration();
	}
}
