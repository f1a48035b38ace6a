package com.sina.mgp.sdk.statistics;

public class StringUtils {

	/** 去掉末尾的 c (一个) */
	public static void trimTail(StringBuffer sb, char c) {
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
			sb.deleteCharAt(sb.length() - 1);
		}
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
