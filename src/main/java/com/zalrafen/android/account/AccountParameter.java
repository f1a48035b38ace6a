/*
 * Holds one account's authorization settings and the token, expiry and user id obtained for it, as
 * a Serializable bean. There are no checks in any setter, so every String field may be null and
 * expiresIn stays 0 until it is set.
 */
package com.zalrafen.android.account;

import java.io.Serializable;

/**
 * 认证参数: 应用的 key 和 secret, 回调地址, 权限, 以及认证得到的 token, 过期时间 (绝对毫秒) 和用户 id
 */
public class AccountParameter implements Serializable {
	/**
	 * Serialized instances carry this version, so changing the field set without changing it
	 * affects reading data written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private String permission;
	private String keyHash;
	private String accessToken;
	private long expiresIn;
	private String userId;

	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getAppSecret() { return appSecret; }
	public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
	public String getRedirectUrl() { return redirectUrl; }
	public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
	public String getPermission() { return permission; }
	public void setPermission(String permission) { this.permission = permission; }
	public String getKeyHash() { return keyHash; }
	public void setKeyHash(String keyHash) { this.keyHash = keyHash; }
	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public long getExpiresIn() { return expiresIn; }
	public void setExpiresIn(long expiresIn) { this.expiresIn = expiresIn; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
