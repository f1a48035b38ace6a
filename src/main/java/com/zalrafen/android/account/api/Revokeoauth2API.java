/*
 * Posts an access token to the URL given at construction on a new thread and reports the JSON
 * reply's result flag. onStart runs on the calling thread before that thread starts; onSuccess or
 * onFailure is posted to the main looper.
 */
package com.zalrafen.android.account.api;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpUtil;

/**
 * 取消授权: post access_token, 服务器答 {"result":"true"} 即成功。 回调在主线程。
 */
public class Revokeoauth2API {
	private final String url;

	public Revokeoauth2API(String url) {
		this.url = url;
	}

	public void revokeOauth2(final String accessToken, final HttpListener<Boolean> listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.onStart();
		}
		new Thread() {
			@Override
			public void run() {
				RequestURL request = new RequestURL();
				request.baseURL = url;
				request.putPostParams("access_token", accessToken);
				try {
					// optBoolean yields false when result is missing, so that reply counts as not
					// revoked rather than failed; a body that is not JSON throws and takes the
					// failure path.
					final boolean revoked = new JSONObject(HttpUtil.post(request)).optBoolean("result");
					main.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onSuccess(revoked);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							if (listener != null) {
								ErrorObject error = new ErrorObject();
								// String.valueOf turns a null exception message into the text null
								// instead of passing null.
								error.setError(String.valueOf(e.getMessage()));
								listener.onFailure(error);
							}
						}
					});
				}
			}
		}.start();
	}
}
