package com.sina.mgp.sdk.utils;

public class BundleConstans {
	/** the id of the style SINA_AppTheme1, set by Session */
	public static int style;
	/** a key fragment the SDK hides; not given here */
	public static String key;
}
