package com.selsator.android.util;

import android.os.Build;

import java.util.Collection;

public class Utils {

	public static final boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Before Froyo, reusing a kept-alive HttpURLConnection could hand back a broken stream, so
	 * connection pooling is turned off there.
	 */
	public static final void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
