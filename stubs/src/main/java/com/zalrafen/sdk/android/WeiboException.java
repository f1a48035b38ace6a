/* Stand-in for the sign-in SDK's WeiboException: an error answer of the sign-in service, with its status code. */
package com.zalrafen.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
