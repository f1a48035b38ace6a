package com.sina.mgp.sdk.api.callback;

/**
 * 接口调用的回调
 */
public interface WeiboListener {

	void onStart();

	void onComplete(String response);

	void onError(String error);
}
