/*
 * HttpCore passes a non-null message to the listener as the failure text.
 */
package com.sina.mgp.framework.network.exception;

/**
 * 连接成功了, 但返回的数据不能解析, 或服务器返回了错误信息 (json)
 */
public class HttpParseException extends Exception {

	public HttpParseException() {
	}

	public HttpParseException(String json) {
		super(json);
	}
}
