/*
 * Shows a fixed weather page in a WebView; the screen loads no JSON and sets no listeners of its
 * own.
 */
package com.course.book;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

/**
 * 天气情况: the weather page, shown in a WebView.
 */
public class WeatherActivity extends BaseActivity {
	private static final String WEATHER_URL = "http://weather.example/";
	private WebView mWebview;

	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	public void initView() {
		setTitle(R.string.shop_weather);
		mWebview = (WebView) findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setJavaScriptEnabled(true);// 天气页面需要JavaScript
		ws.setDomStorageEnabled(true);
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		mWebview.setWebViewClient(new WebViewClientBase(this));
		mWebview.loadUrl(WEATHER_URL);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
