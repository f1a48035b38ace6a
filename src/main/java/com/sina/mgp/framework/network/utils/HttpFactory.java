/*
 * Each call builds a new DefaultHttpClient on its own pooling connection manager, so clients share
 * no connections. The no-argument form uses a 30-second timeout, no retries and no extra headers.
 */
package com.sina.mgp.framework.network.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建请求用的 HttpClient
 */
public class HttpFactory {
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	public static AbstractHttpClient createHttpClient() {
		return createHttpClient(null, 0, DEFAULT_TIMEOUT, null);
	}

	/**
	 * @param headers 每个请求都带的头
	 * @param retries 连接失败时重试的次数
	 * @param timeout 连接和读取的超时 (毫秒)
	 * @param params 其它参数, 为 null 时用默认
	 */
	public static AbstractHttpClient createHttpClient(Map<String, String> headers, int retries, int timeout,
			HttpParams params) {
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		HttpParams p = client.getParams();
		HttpConnectionParams.setConnectionTimeout(p, timeout);
		// The socket timeout limits each wait for data, not the whole request, so a slow but
		// steady download can run longer than 30000 ms.
		HttpConnectionParams.setSoTimeout(p, timeout);
		if (headers != null && !headers.isEmpty()) {
			List<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, String> e : headers.entrySet()) {
				list.add(new BasicHeader(e.getKey(), e.getValue()));
			}
			p.setParameter(ClientPNames.DEFAULT_HEADERS, list);
		}
		// With false, a request that was already fully sent is not retried, so a post is never
		// resent after a late failure.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retries, false));
		return client;
	}
}
