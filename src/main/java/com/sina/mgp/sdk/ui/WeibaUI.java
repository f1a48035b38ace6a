/*
 * Activity that shows a web page whose URL comes from the SNG_KEY_INVITEURL extra and drives a
 * progress bar from load progress through a Handler. The back button walks web history, but closes
 * the activity instead when history is empty or the previous page is a login page.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WeibaUI extends BaseActivity {
	WebView webview;
	String url;
	ProgressBar mProgressBar;
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Progress values 0 to 99 show the bar at that value; 100 or more hides it.
			if (msg.what < 100) {
				mProgressBar.setProgress(msg.what);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup runs before super.onCreate; any exception is only printed, and a missing
		// layout (id 0) skips the setup entirely.
		try {
			int layoutId = getLayout("sinasdk_sng_weiba");
			if (layoutId != 0) {
				setContentView(layoutId);
				setTitle("微吧");
				webview = (WebView) findViewById(getId("sinasdk_webView"));
				WebSettings webSettings = webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(false);
				webview.setWebViewClient(new CustomWebViewClient(this));
				webview.setWebChromeClient(new CustomWebChromeClient());
				mProgressBar = (ProgressBar) findViewById(getId("sinasdk_progress"));
				url = getIntent().getStringExtra("SNG_KEY_INVITEURL");
				webview.loadUrl(url);
				setBackButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webview.canGoBack()) {
							WebBackForwardList wbList = webview.copyBackForwardList();
							// canGoBack guarantees the current index is at least 1, so index minus
							// one is the previous history entry.
							WebHistoryItem his = wbList.getItemAtIndex(wbList.getCurrentIndex() - 1);
							// Lowercasing makes the match case-insensitive, so Login or LOGIN
							// anywhere in the previous URL also closes the activity.
							String strUrl = his.getUrl().toLowerCase();
							// 上一页是登录页时直接关闭
							if (strUrl.contains("login")) {
								WeibaUI.this.finish();
							} else {
								webview.goBack();
							}
						} else {
							WeibaUI.this.finish();
						}

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	public class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Besides the queued message, visibility is set directly so it changes at once; at 100
			// the bar is hidden and reset to 0 for the next load.
			if (newProgress > 0) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			Message m = Message.obtain();
			m.what = newProgress;
			mHandler.sendMessage(m);
			if (newProgress >= 100) {
				mProgressBar.setVisibility(View.GONE);
				mProgressBar.setProgress(0);
			}
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	/**
	 * Returns 0, while onCreate looks up and sets its own layout by name.
	 */
	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

}
