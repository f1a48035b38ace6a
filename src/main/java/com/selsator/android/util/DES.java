package com.selsator.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

	/**
	 * DES (ECB, PKCS5 padding) of the UTF-8 text with an 8-character key.
	 */
	public static final byte[] encryptDEStoByte(String data, String key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return cipher.doFinal(data.getBytes("UTF-8"));
	}
}
