/*
 * Thrown by HttpUtil.post, with the status code and body as the message.
 */
package com.sina.mgp.framework.network.exception;

/**
 * 服务器返回了非 2xx 的状态
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
