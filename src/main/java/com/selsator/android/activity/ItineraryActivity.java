/*
 * Shows a trip order's itinerary in a WebView and lets the user share its link. The order id
 * arrives as an int extra and is appended to a fixed server endpoint. initView loads that address
 * once, and the right title action hands the same address to a share popup.
 */
package com.selsator.android.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class ItineraryActivity extends com.selsator.home.BaseActivity {

	private WebView mWebview;
	private SelectPicPopup menuWindow;
	private int orderId;

	@Override
	protected int setContentView() {
		return R.layout.ininerary_activity;
	}

	@Override
	public void initView() {
		setTitle("查看行程单");
		// The key "url" carries an int order id, not an address, and 0 is used when the extra is
		// absent.
		orderId = getIntent().getIntExtra("url", 0);
		mWebview = (WebView) findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
		ws.setLoadsImagesAutomatically(true); // 支持自动加载图片
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setLoadWithOverviewMode(true);
		// Page text is drawn at 115 percent of normal size.
		ws.setTextZoom(115);
		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl("http://trip.example/server_api/"
				+ "matchtravel/cfindTripOrder?orderId=" + orderId);
		Log.e("url****************",
				"url:" + "http://trip.example/server_api/"
						+ "matchtravel/cfindTripOrder?orderId=" + orderId);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();// 触摸焦点起作用
		mWebview.setWebViewClient(new WebViewClientBase(ItineraryActivity.this));
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	public void ShowPopupWindow() {
		// The popup is built on first use and reused; on each show its title and link are set
		// again and its image is cleared to null.
		if (menuWindow == null) {
			menuWindow = new SelectPicPopup(ItineraryActivity.this);
		}
		menuWindow.setTitlemString("行程单");
		menuWindow.setImurlString(null);
		menuWindow.setLinkUrl("http://trip.example/server_api/"
				+ "matchtravel/cfindTripOrder?orderId=" + orderId);
		// The WebView only serves as the anchor view, and the popup is shown at the bottom centre
		// of the window.
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void setListener() {
		clickRight_tv("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPopupWindow();
			}
		});
	}
}
