/*
 * URL_SAFE uses - and _ instead of + and /, so the output can name files and appear in URLs.
 */
package com.sina.mgp.framework.security;

/**
 * Base64 编码 (可用作文件名: 不换行, 不带填充)
 */
public class Base64 {

	public static String encode(byte[] data, int offset, int length) {
		return android.util.Base64.encodeToString(data, offset, length,
				android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING | android.util.Base64.URL_SAFE);
	}
}
