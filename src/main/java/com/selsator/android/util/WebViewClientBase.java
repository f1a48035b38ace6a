package com.selsator.android.util;

import android.app.Activity;

import com.sina.mgp.sdk.ui.CustomWebViewClient;

/**
 * The app's in-page web client: the same as the SDK's CustomWebViewClient.
 */
public class WebViewClientBase extends CustomWebViewClient {

	public WebViewClientBase(Activity context) {
		super(context);
	}
}
