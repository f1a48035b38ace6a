package com.sina.mgp.framework.network;

import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.RequestURL;

/**
 * Template for API. parseIn(P) creates a RequestURL, sets its base address from baseURL(p), and
 * passes it to the subclass's two-argument parseIn, whose return value is the result.
 */
public abstract class AbstractAPI<P, T> implements API<P, T> {

	protected abstract String baseURL(P p);

	protected abstract RequestURL parseIn(RequestURL url, P p);

	public abstract T parseOut(T bean, byte[] data) throws HttpParseException;

	@Override
	public RequestURL parseIn(P p) {
		RequestURL url = new RequestURL();
		url.baseURL = baseURL(p);
		return parseIn(url, p);
	}
}
