/* Stand-in for the sign-in SDK's WeiboDialogError: an error of the sign-in page. */
package com.zalrafen.sdk.android;

public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
