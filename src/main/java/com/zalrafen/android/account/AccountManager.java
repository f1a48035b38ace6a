/*
 * Singleton that runs OAuth-style login through the SDK's SsoHandler and keeps the resulting
 * AccountParameter both in a field and in a SerializationCache under the "token" key. Every public
 * login overload builds or validates a parameter and funnels into the private login. That method
 * checks the network, configures the SDK, and starts authorize with an SsoWeiboAuthListener. The
 * host activity must pass its activity results to authorizeCallBack for SSO to finish. On success
 * the listener stores the token with an absolute expiry, fires a background activation request,
 * and reloads the field from the cache. The other methods read that state, clear it on logout, and
 * notify the registered logout listeners.
 */
package com.zalrafen.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrafen.android.account.api.Revokeoauth2API;
import com.zalrafen.sdk.android.Oauth2AccessToken;
import com.zalrafen.sdk.android.Weibo;
import com.zalrafen.sdk.android.WeiboAuthListener;
import com.zalrafen.sdk.android.WeiboDialogError;
import com.zalrafen.sdk.android.WeiboException;
import com.zalrafen.sdk.android.sso.SsoHandler;
import com.zalrafen.sdk.android.util.Utility;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpUtil;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.sdk.statistics.StatClickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class AccountManager implements AccountController {
		
	/**
	 * Single cache key shared by logout, loadAccountParameter, reLoadAccountParameter and the
	 * success path of the auth listener.
	 */
	private static final String accountParameterName = "token".intern();
	/**
	 * SSO鉴权入口
	 */
	private SsoHandler mSsoHandler;	
	/**
	 * 认证参数
	 */
	private AccountParameter parameter;
	/**
	 * 缓存
	 */
	private SerializationCache<AccountParameter> serializationCache;
	/**
	 * logout listener
	 */
	private HashSet<LogoutListener> logoutListeners;
	/**
	 * 构造函数
	 */
	private AccountManager() {
		// Held in a HashSet, so registering the same listener twice keeps one entry, and
		// notification order is unspecified.
		logoutListeners = new HashSet<LogoutListener>();
	}
	/**
	 * holder class
	 */
	private static class SingleHolder {
		/**
		 * Holder idiom: the JVM creates the instance once, on the first getInstance call.
		 */
		public static AccountManager instance = new AccountManager();
	}
	/**
	 * 获取单例
	 */
	public static AccountManager getInstance() {
		return SingleHolder.instance;
	}
	/**
	 * 登陆方法实现
	 */
	@Override
	public void login(Activity activity, String appKey, String appSecret, String keyHash, String redirectUrl, String permissions, AccountListener listener) {				
		
		// Throws before any state changes, so a bad call leaves the stored parameter untouched.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			throw new RuntimeException("please init appKey");
		}

		parameter = new AccountParameter();
		parameter.setAppKey(appKey);
		parameter.setAppSecret(appSecret);
		parameter.setRedirectUrl(redirectUrl);

		if (TextUtils.isEmpty(permissions)) {
			// Used as the permission scope when the caller passes none.
			parameter.setPermission("invitation_write");
		} else {
			parameter.setPermission(permissions);
		}

		if (TextUtils.isEmpty(keyHash)) {
			// With no key hash given, one is computed from this app's package through
			// Utility.getSign.
			parameter.setKeyHash(Utility.getSign(activity, activity.getPackageName()));
		} else {
			parameter.setKeyHash(keyHash);
		}

		// The field is replaced here even if the private login later stops at the network check.
		login(activity, parameter, listener);
	}
	
	@Override
	public void loginByWebView(Activity activity, String appKey, String appSecret, String keyHash, String redirectUrl, String permissions, AccountListener listener) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			throw new RuntimeException("please init appKey");
		}

		parameter = new AccountParameter();
		parameter.setAppKey(appKey);
		parameter.setAppSecret(appSecret);
		parameter.setRedirectUrl(redirectUrl);

		if (TextUtils.isEmpty(permissions)) {
			parameter.setPermission("invitation_write");
		} else {
			parameter.setPermission(permissions);
		}

		if (TextUtils.isEmpty(keyHash)) {
			parameter.setKeyHash(Utility.getSign(activity, activity.getPackageName()));
		} else {
			parameter.setKeyHash(keyHash);
		}

		// Identical setup to login, except that true is passed as webViewPriority to authorize.
		login(activity, parameter, listener, true);
	}
	
	@Override
	public void loginByWebView(Activity activity, String appKey,	String appSecret, String redirectUrl, String permissions, AccountListener listener) {
		loginByWebView(activity, appKey, appSecret, null, redirectUrl, permissions, listener);
	}
	
	@Override
	public void loginByWebView(Activity activity, String appKey,	String appSecret, String redirectUrl, AccountListener listener) {
		loginByWebView(activity, appKey, appSecret, null, redirectUrl, null,listener);
	}
	
	@Override
	public void login(Activity activity, String appKey, String appSecret, String redirectUrl, String permissions, AccountListener listener) {
		login(activity, appKey, appSecret, null, redirectUrl, permissions, listener);
	}
		
	@Override
	public void login(Activity activity, String appKey, String appSecret, String redirectUrl, AccountListener listener) {
		login(activity, appKey, appSecret, null, redirectUrl, null, listener);
	}
	
	@Override
	public void login(Activity activity, String redirectUrl, AccountListener listener) {
		parameter = new AccountParameter();

		// Both values come from manifest meta-data, with AccountConstans.WYX_PREFIX stripped.
		String appKey = getApplicationMetaData(activity, AccountConstans.WYX_APPKEY);
		String appSecret = getApplicationMetaData(activity, AccountConstans.WYX_APPSECRET);

		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			// The message names the two meta-data entries the manifest must declare.
			throw new RuntimeException("please check your \"AndroidManifest.xml\" hava \"sina_mgp_appkey\" or \"sina_mgp_appsecret\" !");
		}

		login(activity, appKey, appSecret, null, redirectUrl, null, listener);
	}
	
	@Override
	public void login(Activity activity, AccountParameter parameter, AccountListener listener) {
		login(activity, parameter, listener, false);
	}
	
	private void login(Activity activity, AccountParameter parameter, AccountListener listener, boolean webViewPriority) {
		
		// Checked again because the public login(AccountParameter) entry accepts a parameter built
		// by the caller.
		if (parameter == null || TextUtils.isEmpty(parameter.getAppKey()) || TextUtils.isEmpty(parameter.getAppSecret())) {
			throw new RuntimeException("please init appKey or init appSecret");
		}
		
		
		// When offline, the user sees only a toast, and the listener gets neither onPrepare nor
		// onError.
		if (!Utility.isNetworkConnected(activity)) {
			Toast.makeText(activity, "请开启网络再试", Toast.LENGTH_SHORT).show();
		} else {
			Weibo weibo = Weibo.getInstance(parameter.getAppKey(), parameter.getRedirectUrl());
			weibo.setPermission(parameter.getPermission());
			weibo.setKey_hash(parameter.getKeyHash());
			weibo.setClient_secret(parameter.getAppSecret());
			// Kept in a field so authorizeCallBack can route the activity result; each new login
			// replaces the previous handler.
			mSsoHandler = new SsoHandler(activity, weibo);
			mSsoHandler.setParameter(parameter);
			if(listener != null){
				listener.onPrepare();
			}
			// The outcome arrives asynchronously at SsoWeiboAuthListener, bound to this cache and
			// this parameter instance.
			mSsoHandler.authorize(new SsoWeiboAuthListener(activity, getSerializationCache(activity), parameter, listener), webViewPriority);
		}
	}

	@Override
	public void logout(Context context) {
		getSerializationCache(context).remove(accountParameterName);					
		parameter = null;
		
		// Listeners run after both the cache entry and the field are cleared, so an isLogin call
		// inside one returns false.
		for(LogoutListener logoutListener : logoutListeners){
			logoutListener.logout();
		}
	}

	@Override
	public boolean isLogin(Context context) {
		// True for any stored parameter, expired or not.
		return loadAccountParameter(context) != null;
	}

	@Override
	public boolean isExpires(Context context) {
		// getExpiresIn holds an absolute time in epoch milliseconds, set in onComplete. Example:
		// expiry at now + 5 h gives 18,000,000 ms, which is at most 21,600,000, so this reports
		// expired.
		parameter = loadAccountParameter(context);
		// 剩余有效期不足 6 小时即视为过期
		return (parameter == null || (parameter.getExpiresIn() - System.currentTimeMillis()) <= 21600000L);
	}

	@Override
	public boolean isLoginAndNoExpires(Context context) {
		// Both checks go through loadAccountParameter, so the cache is read at most once while the
		// field is set.
		return isLogin(context) && !isExpires(context);
	}
	
	@Override
	public AccountParameter loadAccountParameter(Context context) {
		// Memoized: the cache is read only while the field is null. reLoadAccountParameter forces
		// a fresh read.
		if (parameter == null) {
			parameter = (AccountParameter) getSerializationCache(context).get(accountParameterName);
		}
		return parameter;
	}
	
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Does nothing if no login has created a handler yet.
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * @param access_token
	 * @param appKey
	 */
	public static void activate(final String access_token,final String appKey)
	{
		// Fire-and-forget: the response is only logged, and every exception is printed and
		// swallowed, so callers never learn the outcome.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestURL url = new RequestURL();
				url.baseURL = "https://i.game.weibo.cn/appsvc/appsvc.php";
				url.putPostParams("cmd", "sngactivate");
				url.putPostParams("access_token", access_token);
				url.putPostParams("appkey", appKey);
				url.putPostParams("bizid", "28");
				url.putPostParams("pt", "4");
				try {
					Log.i(HttpUtil.post(url));
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * 获取应用 meta-data 中的值，并去掉前缀
	 * @param context
	 * @param metaDataName
	 * @return
	 */
	private String getApplicationMetaData(Context context, String metaDataName) {

		// Returns null when the entry is missing or the lookup throws. For example, a value of
		// WYX_PREFIX + "123" returns "123". toString also covers values the manifest parser stored
		// as numbers.
		String result = null;

		try {
			PackageManager manager = context.getPackageManager();

			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (info != null && info.metaData != null) {

				Object metaValue = info.metaData.get(metaDataName);

				if (metaValue != null) {
					result = metaValue.toString();

					if (result != null && result.startsWith(AccountConstans.WYX_PREFIX)) {
						result = result.substring(AccountConstans.WYX_PREFIX.length());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 该方法得到SerializationCache对象
	 * @param context
	 * @return
	 */
	private SerializationCache<AccountParameter> getSerializationCache(Context context) {

		// Created lazily in the cache directory of whichever context arrives first, then reused
		// for every later call.
		if (serializationCache == null) {
			serializationCache = new SerializationCache<AccountParameter>(context.getCacheDir());
		}

		return serializationCache;
	}
	/**
	 * 认证授权监听器
	 */
	private class SsoWeiboAuthListener implements WeiboAuthListener {

		private Activity activity;
		private SerializationCache<AccountParameter> cache;
		private AccountParameter accountParameter;
		private AccountListener listener;

		@Override
		public void onError(Exception e) {
			if(listener != null){
				// Generic exceptions map to WEIBOOTHER_ERROR.
				listener.onError(AccountError.WEIBOOTHER_ERROR);
			}
		}

		@Override
		public void onComplete(String response) {
		}

		@Override
		public void onComplete(Bundle values) {
			// The bundle carries every value as a string, including expires_in.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

			if (accessToken.isSessionValid()) {

				// expires_in is in seconds and becomes an absolute time in milliseconds. Example:
				// "7200" gives now + 7,200,000.
				long expiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;

				accountParameter.setAccessToken(token);
				accountParameter.setExpiresIn(expiresTime);
				accountParameter.setUserId(uid);
				// Stored before activation and reload, so the reload at the reload step reads this
				// same parameter back into the manager's field.
				cache.put(accountParameterName, accountParameter);
				// 激活
				AccountManager.activate(token, accountParameter.getAppKey());
				StatClickAgent.onLoginSuccess(activity, uid);
				AccountManager.this.reLoadAccountParameter(activity);
				if(listener != null){
					listener.onComplete(accountParameter);
				}
			}else{
				if(listener != null){
					// An invalid session reports TOKEN_ERROR, and nothing is cached.
					listener.onError(AccountError.TOKEN_ERROR);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if(listener != null){
				// Forwards the SDK's own status code, not one of the AccountError constants.
				listener.onError(e.getStatusCode());
			}
		}

		@Override
		public void onCancel() {
			// Only listeners of the AccountSsoListener subtype hear about a cancel; a plain
			// AccountListener gets no call.
			if(listener != null&&listener instanceof AccountSsoListener){
				((AccountSsoListener) listener).onCancel();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			if(listener != null){
				// Dialog errors are reported with WEIBOAPI_ERROR.
				listener.onError(AccountError.WEIBOAPI_ERROR);
			}
		}

		/**
		 * 构造函数
		 */
		public SsoWeiboAuthListener(Activity activity, SerializationCache<AccountParameter> cache, AccountParameter accountParameter, AccountListener listener) {
			this.activity = activity;
			this.cache = cache;
			this.accountParameter = accountParameter;
			this.listener = listener;
		}
	}
	/**
	 * 从缓存重新加载账号信息
	 * 
	 * @param context
	 */
	@Override
	public void reLoadAccountParameter(Context context) {
		// Unlike loadAccountParameter, this always reads the cache and sets the field to null when
		// nothing is stored.
		parameter = (AccountParameter) getSerializationCache(context).get(accountParameterName);
	}
	@Override
	public void registerLogoutListener(LogoutListener logoutListener) {
		// Listeners stay registered until removed, and the singleton holds a reference to each
		// one.
		logoutListeners.add(logoutListener);
	}
	@Override
	public void unRegisterLogoutListener(LogoutListener logoutListener) {
		logoutListeners.remove(logoutListener);
	}
	
	@Override
	public void revokeoauth2(Context context, HttpListener<Boolean> listener) {
		// Falls back to the cache. If the user is still not logged in, nothing is sent and the
		// listener is never called.
		if(parameter == null){
			loadAccountParameter(context);
		}
		if(parameter != null){
			Revokeoauth2API revokeoauth2API = new Revokeoauth2API("https://api.weibo.com/oauth2/revokeoauth2");
			// Only the server-side token is revoked here; the cached parameter and the field stay
			// as they are.
			revokeoauth2API.revokeOauth2(parameter.getAccessToken(), listener);
		}
	}
	
}
