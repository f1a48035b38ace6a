/* Stand-in for the sign-in SDK's Weibo: the app's sign-in settings (key, redirect URL, permissions, key hash,
 * secret), one per app key. */
package com.zalrafen.sdk.android;

import java.util.HashMap;

public class Weibo {

	private static final HashMap<String, Weibo> sInstances = new HashMap<String, Weibo>();

	private final String appKey;
	private final String redirectUrl;
	private String permission;
	private String keyHash;
	private String clientSecret;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		String key = appKey + "\n" + redirectUrl;
		Weibo weibo = sInstances.get(key);
		if (weibo == null) {
			weibo = new Weibo(appKey, redirectUrl);
			sInstances.put(key, weibo);
		}
		return weibo;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setKey_hash(String keyHash) {
		this.keyHash = keyHash;
	}

	public void setClient_secret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
