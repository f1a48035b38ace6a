/*
 * Wraps one server exchange: it holds the parameter and bean, builds the API through createAPI and
 * the HTTP client through createHttpClient when first needed, and hands itself to an HttpCore task
 * run on ThreadPoolFactory's default executor. The stopHttp flag is shared with anyone reading
 * isStopHttp; each excute resets it, and stop() sets it and forwards the stop to the last HttpCore
 * started. The one-argument excute runs only while isbusy is false and then sets it true, and only
 * setIsbusy(false) clears it again, so that call must come before the object can take that path a
 * second time. mRequestURL is built once by getmReuqestURL and then reused, unless a non-async
 * excute rebuilds it.
 */
package com.sina.mgp.framework.network.request;

import android.util.Log;

import com.sina.mgp.framework.cache.CacheManager;
import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.HttpCachePolicy;
import com.sina.mgp.framework.network.HttpCore;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.resource.ThreadPoolFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求对象
 * 
 * @param <P>
 *            网络交互所需要的参数
 * @param <T>
 *            服务器交互后返回的数据类型
 */
public abstract class Request<P, T> {

	protected API<P, T> mApi;// 具体的请求API对象。
	private HttpCore<P, T> mRequest = null;
	/**
	 * 是否同步请求
	 */
	protected boolean asyncRequest = false;

	/**
	 * Created on the first excute and then shared by every later HttpCore of this request;
	 * mHttpContext stays null unless setHttpContext is called first.
	 */
	private AbstractHttpClient mHttpClient = null;
	private HttpContext mHttpContext = null;
	/**
	 * Defaults to never using the cache; change it with setmHttpCachePolicy before excute, because
	 * the policy is handed to HttpCore when the task is created.
	 */
	private HttpCachePolicy mHttpCachePolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;
	/**
	 * 请求uri对象
	 */
	private RequestURL mRequestURL = null;
	/**
	 * An AtomicBoolean, so a write made through stop or setStopHttp on one thread is seen by
	 * another thread reading isStopHttp.
	 */
	private AtomicBoolean stopHttp;

	protected boolean isbusy = false;// 此对象是否正在使用中。

	protected T bean;
	protected P parameter;

	public Request() {
		stopHttp = new AtomicBoolean(false);
	}

	public Request(T bean) {
		this.bean = bean;
		stopHttp = new AtomicBoolean(false);
	}

	public Request(T bean, P parameter) {
		this.bean = bean;
		this.parameter = parameter;
		stopHttp = new AtomicBoolean(false);
	}

	/**
	 * 停止的标志位
	 */
	public boolean isStopHttp() {
		return stopHttp.get();
	}

	/**
	 * 同步执行中。是否停止请求
	 * 
	 * @param stop
	 */
	public void setStopHttp(boolean stop) {
		stopHttp.set(stop);
	}

	public abstract API<P, T> createAPI();

	/**
	 * Has no effect until an excute call has stored an HttpCore in mRequest; before that, even
	 * the stop flag stays unset.
	 */
	public void stop() {
		if (mRequest != null) {
			stopHttp.set(true);
			mRequest.stop();
		}
	}

	/**
	 * 执行服务器
	 * 
	 * @param api
	 *            平台以及服务器数据转换的基本官场
	 * @param asyncListener
	 *            异步执行回调
	 */
	public void excute(API<P, T> api, HttpAsyncListener<T> asyncListener) {
		// With a null api this falls back to the busy-guarded path. Otherwise it runs on every
		// call, and its HttpCore is kept in mRequest, so stop() reaches it.
		if (api == null) {
			excute(asyncListener);
		} else {
			if (mHttpClient == null)
				mHttpClient = createHttpClient();
			// Cleared so that a stop from an earlier run does not carry over into this one.
			stopHttp.set(false);
			mRequest = new HttpCore<P, T>(mHttpClient,
					mHttpContext, mHttpCachePolicy, asyncListener);
			mRequest.executeOnExecutor(ThreadPoolFactory.defaultInstance(),
					api, this);
		}
	}

	/**
	 * 异步执行服务器
	 */
	public void excute(HttpAsyncListener<T> asyncListener) {

		// A call made while busy is dropped without notice, and its listener is never called.
		if (!isbusy) {
			isbusy = true;
			stopHttp.set(false);
			if (mApi == null) {
				mApi = createAPI();
			}
			// The URL is rebuilt here only when asyncRequest is false; otherwise the earlier value
			// stays, or getmReuqestURL builds it on first use.
			if (!isAsyncRequest())
				mRequestURL = mApi.parseIn(parameter);
			if (mHttpClient == null)
				mHttpClient = createHttpClient();
			mRequest = new HttpCore<P, T>(mHttpClient, mHttpContext,
					mHttpCachePolicy, asyncListener);
			// Unlike the two-argument form, no API object is passed; the task gets only this
			// request.
			mRequest.executeOnExecutor(ThreadPoolFactory.defaultInstance(),
					this);
		}
	}

	/**
	 * Override hook for subclasses that need their own client settings, as AnnotationRequest does
	 * with headers and timeout values.
	 */
	protected AbstractHttpClient createHttpClient() {
		return HttpFactory.createHttpClient();
	}

	public void setmRequest(HttpCore<P, T> mRequest) {
		this.mRequest = mRequest;
	}

	public void setHttpContext(HttpContext mHttpContext) {
		this.mHttpContext = mHttpContext;
	}

	public HttpCachePolicy getmHttpCachePolicy() {
		return mHttpCachePolicy;
	}

	/**
	 * 是否使用缓存
	 * 
	 * @param mHttpCachePolicy
	 */
	public void setmHttpCachePolicy(HttpCachePolicy mHttpCachePolicy) {
		this.mHttpCachePolicy = mHttpCachePolicy;
	}

	public RequestURL getmReuqestURL() {
		// getmApi may itself call createAPI here, so reading the URL can build the API as a side
		// effect.
		if (mRequestURL == null)
			mRequestURL = getmApi().parseIn(parameter);
		return mRequestURL;
	}

	public T getBean() {
		return bean;
	}

	public P getParameter() {
		return parameter;
	}

	public API<P, T> getmApi() {
		if (mApi == null)
			mApi = createAPI();
		return mApi;
	}

	public void setIsbusy(boolean isbusy) {
		this.isbusy = isbusy;
	}

	public boolean isAsyncRequest() {
		return asyncRequest;
	}

	public void setAsyncRequest(boolean asyncRequest) {
		this.asyncRequest = asyncRequest;
	}

	/**
	 * Keys the cache by the RequestURL's toString, for example "get:" plus the encoded URL, and
	 * reports true when any bytes are stored under that key.
	 */
	public boolean hasCached() {
		CacheManager httpCache = CacheManager.getInstance();
		Log.d("DEBUG","has cached hit , request:"+this.getmReuqestURL()
				.toString()+",cache path:"+httpCache.getCachePath(this.getmReuqestURL()
						.toString()));
		byte[] data = httpCache
				.getCache(this.getmReuqestURL().toString());
		return data != null;
	}
}
