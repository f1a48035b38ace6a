package com.selsator.home;

import android.content.Intent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mygolfs.R;

/**
 * Banner detail and map page. With the extra "ad" it shows the ad's "title" and loads its
 * "imageurl" (the external link); otherwise it shows the "content" location: a map address is
 * loaded, any other text is shown as it is.
 */
public class AdDetailsActivity extends BaseActivity {
	private WebView mWebview;

	@Override
	protected int setContentView() {
		return R.layout.home_ad_details;
	}

	@Override
	public void initView() {
		mWebview = (WebView) findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		// Links open inside this page.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeDialog();
			}
		});
	}

	@Override
	public void setListener() {
		hideRightIv();
	}

	@Override
	public void getJSONByVolley(boolean b) {
		Intent intent = getIntent();
		if ("ad".equals(intent.getStringExtra("ad"))) {
			setTitle(intent.getStringExtra("title"));
			showDialog();
			mWebview.loadUrl(intent.getStringExtra("imageurl"));
		} else {
			setTitle(R.string.home_map);
			String content = intent.getStringExtra("content");
			if (URLUtil.isNetworkUrl(content)) {
				showDialog();
				mWebview.loadUrl(content);
			} else {
				mWebview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebview != null) {
			mWebview.destroy();
		}
	}
}
