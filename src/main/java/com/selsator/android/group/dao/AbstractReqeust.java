/*
 * Base for these group API requests: each HTTP client it builds gets 3 retries, a timeout value of
 * 30 * 1000 = 30000 and, when an auth token is stored, a Cookie header made from it by ParserUtil,
 * while subclasses supply the URL, parameters and response parser.
 */
package com.selsator.android.group.dao;

import android.text.TextUtils;

import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.utils.HttpFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;

public abstract class AbstractReqeust<P extends BaseHttpParameter,T> extends AnnotationRequest<BaseHttpParameter, T> {

	public AbstractReqeust(String url) {
		super(url);
	}

	private static final int retryCount = 3;
	private static final int timeout = 30 * 1000;

	@Override
	protected AbstractHttpClient createHttpClient() {
		return HttpFactory.createHttpClient(createHead(), retryCount, timeout,
				null);
	}

	/**
	 * Reads the token on every call, and a null or empty token yields an empty map, so the request
	 * is sent with no Cookie header.
	 */
	private Map<String, String> createHead() {
		String token = PreferencesUtil.getAuthToken();
		Map<String, String> header = new HashMap<String, String>();
		if (!TextUtils.isEmpty(token)) {
			header.put("Cookie", ParserUtil.getCookieValue(token));
		}
		return header;
	}
}
