/*
 * Shows a fixed web page in a WebView, titled with the about-us text and the installed version
 * name joined by a space. It fetches no JSON, so the data and listener hooks are empty.
 */
package com.selsator.android.activity;

import android.webkit.WebView;

import com.selsator.android.util.ApplicationUtil;
import com.mygolfs.R;

/**
 * 关于我们: the about page of the site, under the title with the installed version.
 */
public class AboutActivity extends com.selsator.home.BaseActivity {
	private WebView webview;
	private String url = "http://golf.example/?m=content&a=about";

	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.about_us) + " " + ApplicationUtil.getVersionName());
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl(url);
	}

	@Override
	public void setListener() {
	}

	/**
	 * Nothing to fetch: the content comes from the web page, not from the JSON API.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

}
