package com.selsator.android.activity;

import android.webkit.WebView;

import com.mygolfs.R;

/**
 * 流程: the service flow page of the site, as ServiceTermsActivity shows the agreement.
 */
public class LiuActctivity extends com.selsator.home.BaseActivity {
	private WebView webview;
	private String url = "http://golf.example/?m=content&a=flow";

	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	public void initView() {
		setTitle(R.string.setting_flow);
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl(url);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

}
