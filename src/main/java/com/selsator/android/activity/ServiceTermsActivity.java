/*
 * Shows the service terms by loading a fixed agreement page into the shared web view layout.
 */
package com.selsator.android.activity;

import android.webkit.WebView;

import com.mygolfs.R;

public class ServiceTermsActivity extends com.selsator.home.BaseActivity {
	private WebView webview;
	private String url = "http://golf.example/?m=content&a=agreement";

	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	public void initView() {
		setTitle(R.string.ServiceTermsActivity);
		webview = (WebView) findViewById(R.id.webView);
		// The page loads as soon as the view is set up; it needs no listeners or data fetch, so
		// the other overrides are empty.
		webview.loadUrl(url);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

}
