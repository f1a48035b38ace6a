package com.sina.mgp.sdk.utils;

public class Util {
	/** a key fragment the SDK hides; not given here */
	public static String key4;
}
