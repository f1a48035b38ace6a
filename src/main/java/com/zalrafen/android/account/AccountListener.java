package com.zalrafen.android.account;

/**
 * 登录的回调
 */
public interface AccountListener {

	void onPrepare();

	void onComplete(AccountParameter parameter);

	/** @param code AccountError 的错误码或服务器的状态码 */
	void onError(int code);
}
