/*
 * Shows one server page in a WebView, chosen by the TAG extra ("tag1" or "tag2") and the numeric
 * ID extra, with a share button in the title bar. initView builds the URL, configures the WebView
 * and loads the page; setListener wires the share icon, which opens SelectPicPopup with the title,
 * image and page link.
 */
package com.selsator.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class WebViewActivity extends com.selsator.home.BaseActivity {

	private String titleString;
	private ProgressDialog progressDialog;
	private String imageUrl, id, tag, url;
	private int ID;
	private WebView mWebview;
	private SelectPicPopup menuWindow;

	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	public void initView() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));

		Intent intent = this.getIntent();
		id = intent.getStringExtra("ID");
		titleString = intent.getStringExtra("TITLE");
		imageUrl = intent.getStringExtra("URL");
		tag = intent.getStringExtra("TAG");

		// The ID arrives as text, and Integer.parseInt throws NumberFormatException if it is not a
		// number.
		ID = Integer.parseInt(id);
		// With any tag other than these two, url stays null.
		if (tag.equals("tag1")) {
			url = "http://golf-api.example/server_api/golf/cfindMaster?Id=" + ID;
		} else if (tag.equals("tag2")) {
			url = "http://golf-api.example/server_api/golf/cfindStartArea?Id=" + ID;
		}

		setTitle(titleString);

		mWebview = (WebView) findViewById(R.id.webView);

		final WebSettings ws = mWebview.getSettings();

		ws.setDomStorageEnabled(true);

		ws.setSupportZoom(true); // 用于设置webview放大
		ws.setBuiltInZoomControls(true); // 用于对webview的放大和缩小操作进行控制
		ws.setJavaScriptEnabled(true); // 如果要WEBVIEW支持JS的开启这个选项
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ws.setTextZoom(115);

		mWebview.clearHistory();
		mWebview.clearFormData();

		mWebview.loadUrl(url); // 加载页面
		logE("----webview加载的----url------" + url);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		mWebview.setWebViewClient(new WebViewClientBase(this));

	}

	@Override
	public void setListener() {

		clickRight_iv(R.drawable.share_01, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without an image URL, a default icon URL is used and stored in imageUrl, so
				// later taps reuse it.
				if(imageUrl!=null && !"".equals(imageUrl)) {
					ShowPopupWindow(url);
				}else {
					
					imageUrl = "http://golf-api.example/server_apistatic/images/default_user_icon.png";
					ShowPopupWindow(url);
					
				}
			}
		});

	}

	/**
	 * The popup is created once and reused; its title, image and link are reset before each show,
	 * and the link comes from the url field.
	 */
	public void ShowPopupWindow(String messString) {
		// 实例化SelectPicPopup
		if (menuWindow == null) {
			menuWindow = new SelectPicPopup(this);
		}

		menuWindow.setTitlemString(titleString);
		menuWindow.setImurlString(imageUrl);
		menuWindow.setLinkUrl(url);

		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Left empty: this screen loads nothing through the base class's hook.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

}
