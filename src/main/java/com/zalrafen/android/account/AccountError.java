/*
 * Negative client-side error codes that AccountManager passes to AccountListener.onError, plus a
 * lookup from each code to a short message.
 */
package com.zalrafen.android.account;

import android.util.SparseArray;

/**
 * 用户错误，这个不过是自定义出的错误
 */
public class AccountError {

	/**
	 * Filled by the static block below. For example, ERROR.get(TOKEN_ERROR) returns the
	 * expired-token text.
	 */
	public static SparseArray<String> ERROR = new SparseArray<String>();
	/**
	 * 当用户post 一个需要验证的接口的时候，用户验证返回过期错误码
	 * */
	public static int TOKEN_ERROR = -10000;
	/**
	 * 由于 程序 或者网络原因进行的的try catch，捕获WeiboException抛出的错误提示
	 * */
	public static int WEIBOAPI_ERROR = -10001;
	/**
	 * 由于程序 或者网络原因进行的的try catch，捕获WeiboDialogError抛出的错误提示
	 * */
	public static int WEIBODIALOG_ERROR = -10002;
	/**
	 * 由于其他原因进行的的try catch抛出的错误提示
	 * */
	public static int WEIBOOTHER_ERROR = -10003;
	
	static {
		// Runs after the static field initializers above, so every code already has its value
		// here.
		ERROR.put(TOKEN_ERROR, "accesToken过期");
		ERROR.put(WEIBOAPI_ERROR, "WeiboException");
		ERROR.put(WEIBODIALOG_ERROR, "WeiboDialogError");
		ERROR.put(WEIBOOTHER_ERROR, "Other Exception");
	}
}
