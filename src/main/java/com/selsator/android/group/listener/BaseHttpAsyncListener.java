package com.selsator.android.group.listener;

/**
 * http request callback interface
 * 
 * @param <T>
 *            success type
 * @param <E>
 *            error type
 */
public interface BaseHttpAsyncListener<T, E> {
	/**
	 * startup request before
	 */
	void onStart();

	/**
	 * http request error callback
	 */
	void onFailure(E errorMsg);

	/**
	 * success callback
	 */
	void onSuccess(T doc);

}
