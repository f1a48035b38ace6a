/*
 * doInBackground resolves the API and address, fetches the body, and on a fetch failure may use
 * the cached body if the policy allows. It returns either the parsed result or a Failure instead
 * of throwing. onPostExecute splits that single result into onSuccess or onFailure. stop() cancels
 * the task and aborts mHttpRequest, which fetch sets on the worker thread, hence volatile.
 */
package com.sina.mgp.framework.network;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import com.sina.mgp.framework.cache.CacheManager;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.resource.AsyncTask;

/**
 * 执行一个请求: 在线程池里发出请求并解析, 在主线程回调。执行 (api, request) 或 (request)。 结束后清除
 * request 的忙碌标志, 这是唯一清除它的地方。
 */
public class HttpCore<P, T> extends AsyncTask<Object, Void, Object> {
	private final AbstractHttpClient mHttpClient;
	private final HttpContext mHttpContext;
	private final HttpCachePolicy mHttpCachePolicy;
	private final HttpAsyncListener<T> mListener;
	private volatile HttpUriRequest mHttpRequest;
	private Request<P, T> mRequest;

	public HttpCore(AbstractHttpClient client, HttpContext context, HttpCachePolicy policy, HttpAsyncListener<T> listener) {
		mHttpClient = client;
		mHttpContext = context;
		mHttpCachePolicy = policy;
		mListener = listener;
	}

	/** An error answer: the message is the json the listener gets. */
	private static class Failure extends Exception {
		Failure(String json, Throwable cause) {
			super(json, cause);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		API<P, T> api;
		RequestURL url;
		// With two arguments, the address is built from the request's parameter by the given API.
		// With one, the request carries both its API and a ready address.
		if (params.length > 1) {
			api = (API<P, T>) params[0];
			mRequest = (Request<P, T>) params[1];
			url = api.parseIn(mRequest.getParameter());
		} else {
			mRequest = (Request<P, T>) params[0];
			api = mRequest.getmApi();
			url = mRequest.getmReuqestURL();
		}
		try {
			// A missing address or base URL fails before any network call, and the finally block
			// still clears the busy flag.
			if (url == null || url.baseURL == null) {
				return new Failure(HttpError.errorDict.get(HttpError.error_1), null);
			}
			String key = url.toString();
			byte[] data;
			try {
				data = fetch(url);
			} catch (Failure e) {
				// Cache fallback covers only fetch failures. A body that arrives but fails to
				// parse is not replaced by the cache.
				byte[] cached = mHttpCachePolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed
						? CacheManager.getInstance().getCache(key) : null;
				if (cached == null) {
					return e;
				}
				data = cached;
			}
			try {
				T result = api.parseOut(mRequest.getBean(), data);
				// Only bodies that parse are saved, so an unparseable answer never overwrites the
				// cache.
				if (mHttpCachePolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
					CacheManager.getInstance().putCache(key, data);
				}
				return result;
			} catch (HttpParseException e) {
				return new Failure(e.getMessage() != null ? e.getMessage() : HttpError.errorDict.get(HttpError.error_9), e);
			} catch (RuntimeException e) {
				return new Failure(HttpError.errorDict.get(HttpError.error_10), e);
			}
		} finally {
			mRequest.setIsbusy(false);
		}
	}

	private byte[] fetch(RequestURL url) throws Failure {
		HttpUriRequest request;
		if (url.isPost()) {
			HttpPost post = new HttpPost(url.getEncode());
			post.setEntity(url.isUpload() ? url.postMultipartEntity(null) : url.postEntiry());
			request = post;
		} else {
			request = new HttpGet(url.getEncode());
		}
		mHttpRequest = request;
		try {
			HttpResponse response = mHttpClient.execute(request, mHttpContext);
			int status = response.getStatusLine().getStatusCode();
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			if (status >= 200 && status < 300) {
				return body;
			}
			// A body that starts with { after trimming becomes the message as it is. Otherwise the
			// status picks the error: 503 gives error_6, 404 gives error_5, and 302 or another
			// non-2xx status below 400 gives error_4.
			String json = new String(body, "UTF-8");
			if (json.trim().startsWith("{")) {
				throw new Failure(json, null);
			}
			int error = status >= 500 ? HttpError.error_6 : status >= 400 ? HttpError.error_5 : HttpError.error_4;
			throw new Failure(HttpError.errorDict.get(error), null);
		} catch (ConnectTimeoutException e) {
			throw new Failure(HttpError.errorDict.get(HttpError.error_3), e);
		} catch (SocketTimeoutException e) {
			throw new Failure(HttpError.errorDict.get(HttpError.error_3), e);
		} catch (UnknownHostException e) {
			throw new Failure(HttpError.errorDict.get(HttpError.error_2), e);
		} catch (IOException e) {
			throw new Failure(HttpError.errorDict.get(HttpError.error_7), e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// No callback when isStopHttp() is true, even though the work has finished.
		if (mListener == null || mRequest.isStopHttp()) {
			return;
		}
		if (result instanceof Failure) {
			Failure f = (Failure) result;
			// The listener gets the underlying exception when there is one, otherwise the Failure
			// itself, together with the message.
			mListener.onFailure(f.getCause() != null ? f.getCause() : f, f.getMessage());
		} else {
			mListener.onSuccess((T) result);
		}
	}

	/**
	 * 中断请求
	 */
	public void stop() {
		cancel(true);
		HttpUriRequest request = mHttpRequest;
		if (request != null) {
			// Aborting interrupts a worker blocked on the connection, which then fails through
			// fetch's IOException handling.
			request.abort();
		}
	}
}
