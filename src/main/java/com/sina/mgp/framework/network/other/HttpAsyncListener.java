package com.sina.mgp.framework.network.other;

/**
 * 异步请求的回调, 都在主线程
 */
public interface HttpAsyncListener<T> {

	void onStart();

	void onSuccess(T t);

	/**
	 * @param strMsg json with error and error_code
	 */
	void onFailure(Throwable t, String strMsg);
}
