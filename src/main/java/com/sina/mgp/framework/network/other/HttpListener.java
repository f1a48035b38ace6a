package com.sina.mgp.framework.network.other;

/**
 * Like HttpAsyncListener, except that a failure arrives as an ErrorObject.
 */
public interface HttpListener<T> {

	void onStart();

	void onSuccess(T t);

	void onFailure(ErrorObject error);
}
