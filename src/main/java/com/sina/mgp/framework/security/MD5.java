/*
 * Hashes the text's UTF-8 bytes. Each of the 16 digest bytes becomes two hex digits, giving 32
 * characters.
 */
package com.sina.mgp.framework.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5, 小写十六进制
 */
public class MD5 {

	public static String md5sum(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte such as -1 into 255, so it prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String text) {
		return md5sum(text);
	}
}
