/*
 * Declares how a request is run, either with its own settings or with a given API, reporting
 * through an asynchronous listener, and how one or all requests are stopped.
 */
package com.sina.mgp.framework.network;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpStopListener;

/**
 * 执行请求接口
 * 
 * @param <P>
 * @param <T>
 */
public interface IRequest<P, T> {
	void excute(HttpAsyncListener<T> listener);

	void excute(API<P, T> api, HttpAsyncListener<T> listener);

	/**
	 * 中断所有当前定义的http请求
	 */
	void stopAll();

	/**
	 * 中断某个具体的http请求
	 */
	void stop(HttpStopListener listener);
}
