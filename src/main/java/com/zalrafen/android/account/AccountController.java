/*
 * Declares the account operations. Several login overloads take the app key, secret, key hash,
 * redirect URL and permissions either as separate strings or bundled in an AccountParameter, and
 * report back through an AccountListener; loginByWebView repeats the first three parameter lists.
 * Other methods log out, check whether a stored login exists or has expired, and load or reload
 * the stored parameters. authorizeCallBack takes a request code, result code and Intent,
 * revokeoauth2 reports a Boolean to an HttpListener, and LogoutListener objects are registered and
 * unregistered here.
 */
package com.zalrafen.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.mgp.framework.network.other.HttpListener;

/**
 * 账号的登录, 登出和保存
 */
public interface AccountController {

	void login(Activity activity, String appKey, String appSecret, String keyHash, String redirectUrl, String permissions, AccountListener listener);

	void login(Activity activity, String appKey, String appSecret, String redirectUrl, String permissions, AccountListener listener);

	void login(Activity activity, String appKey, String appSecret, String redirectUrl, AccountListener listener);

	void login(Activity activity, String redirectUrl, AccountListener listener);

	void login(Activity activity, AccountParameter parameter, AccountListener listener);

	void loginByWebView(Activity activity, String appKey, String appSecret, String keyHash, String redirectUrl, String permissions, AccountListener listener);

	void loginByWebView(Activity activity, String appKey, String appSecret, String redirectUrl, String permissions, AccountListener listener);

	void loginByWebView(Activity activity, String appKey, String appSecret, String redirectUrl, AccountListener listener);

	void logout(Context context);

	boolean isLogin(Context context);

	boolean isExpires(Context context);

	boolean isLoginAndNoExpires(Context context);

	AccountParameter loadAccountParameter(Context context);

	void authorizeCallBack(int requestCode, int resultCode, Intent data);

	void reLoadAccountParameter(Context context);

	void registerLogoutListener(LogoutListener logoutListener);

	void unRegisterLogoutListener(LogoutListener logoutListener);

	void revokeoauth2(Context context, HttpListener<Boolean> listener);
}
