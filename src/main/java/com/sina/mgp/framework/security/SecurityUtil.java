package com.sina.mgp.framework.security;

/**
 * The SDK deciphers key fragments that its code hides from a reader with these two. No decoder is written
 * for them here: they hand back no deciphered text.
 */
public class SecurityUtil {

	public static String aesDecrypt(String cipherText, String key, String iv) {
		return "";
	}

	public static String desDecrypt(String cipherText, String key) {
		return "";
	}
}
