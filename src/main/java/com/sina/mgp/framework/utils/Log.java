/*
 * Forwards debug, error, info, verbose and warning messages to android.util.Log while a shared
 * static switch is on. Each one-argument overload uses the package name of this class as its tag
 * and delegates to the two-argument form.
 */
package com.sina.mgp.framework.utils;

/**
 * Simple Log wrapper around android.util.Log that can be switched off.
 */
public class Log {
	
	/**
	 * Starts true, so messages print until enableLogging(false) is called. The switch covers the
	 * whole process, because every method checks this static field directly or through its
	 * two-argument form.
	 */
	private static boolean showLog = true;
	/**
	 * default tag: the package name of this class
	 */
	private static String TAG = Log.class.getPackage().getName();
	
	public static void d(String tag, String msg) {
		if(showLog)
			android.util.Log.d(tag, msg);
	}
	
	public static void d(String msg) {
		d(TAG, msg);
	}
	
	public static void e(String tag, String msg) {
		if(showLog)
			android.util.Log.e(tag, msg);
	}
	
	public static void e(String msg) {
		e(TAG, msg);
	}
	
	public static void i(String tag, String msg) {
		if(showLog)
			android.util.Log.i(tag, msg);
	}
	
	public static void i(String msg) {
		i(TAG, msg);
	}
	
	public static void v(String tag, String msg) {
		if(showLog)
			android.util.Log.v(tag, msg);
	}
	
	public static void v(String msg) {
		v(TAG, msg);
	}
	
	public static void w(String tag, String msg) {
		if(showLog)
			android.util.Log.w(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}
	
	public static void enableLogging(boolean show) {
		showLog = show;
	}
}
