/*
 * Shows one product's detail page in a WebView. It takes the product from the "MESSAGE" extra,
 * builds the detail URL from its id and uses its goodsName as the title. The WebView runs with
 * JavaScript, DOM storage and zoom enabled, no cache and slightly enlarged text. ShowPopupWindow
 * fills and opens a share popup anchored to the bottom of the WebView.
 */
package com.selsator.mark;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class MarkWebActivity extends BaseActivity {
	private WebView mWebview;
	private String url;
	private MarkShopBean bMarkShopBean;
	@Override
	protected int setContentView() {
		return R.layout.a_webview_public;
	}

	@Override
	@SuppressLint("NewApi") 
	public void initView() {
		// Requires a MarkShopBean in the "MESSAGE" extra. If it is missing, the null bean makes
		// the next line throw.
		bMarkShopBean = (MarkShopBean) getIntent().getSerializableExtra("MESSAGE");
		 url = "http://api.store.example/server_api/golfgoods/cfindGoodsDeatils?goodsId="+bMarkShopBean.id;
		Log.e("url*****", "url:"+url);
		setTitle(bMarkShopBean.goodsName);
		mWebview = (WebView) findViewById(R.id.webView);
		//设置WebView属性，运行执行js脚本  
		 WebSettings ws = mWebview.getSettings();
		 ws.setDomStorageEnabled(true);
		 ws.setSupportZoom(true);  //设置可以支持缩放  
		 ws.setBuiltInZoomControls(true);//设置出现放大缩小按钮  
		 ws.setJavaScriptEnabled(true);//支持JavaScript
		 ws.setJavaScriptCanOpenWindowsAutomatically(true);  
		 ws.setLoadsImagesAutomatically(true);
		 //启用DOM存储    
	        ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);  //设置可以访问文件  
		ws.setLoadWithOverviewMode(true);
		// 缓存模式如下：  
        // LOAD_CACHE_ONLY:不使用网络，只读取本地缓存数据  
        // LOAD_DEFAULT:（默认）根据cache-control决定是否从网络上取数据。  
        // LOAD_NO_CACHE:不使用缓存，只从网络获取数据.  
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。  
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据
        // Scales page text to 115% of its normal size.
        ws.setTextZoom(115);
        // Clearing history and form data before loading makes this page the first and only entry
        // in the WebView.
        mWebview.clearHistory();
  		mWebview.clearFormData();
  		mWebview.loadUrl(url);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		// The client is set after loadUrl; navigation handling comes from WebViewClientBase.
		mWebview.setWebViewClient(new WebViewClientBase(this));
	}

	@Override
	public void setListener() {
	// The right header button shows blank text, and tapping it only logs the current URL.
	clickRight_tv("  ", new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Log.e("url*****", "url:"+url);
		}
	});
		
	}


	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	
	private SelectPicPopup menuWindow;
	/**
	 * Creates the popup once and then reuses it, overwriting its title, image, link, type and
	 * forward flag on every call before showing it at the bottom center.
	 */
	public void ShowPopupWindow(String zhuti, String content, String imUrl, String linkUrl) {
		if(menuWindow==null){
		menuWindow = new SelectPicPopup(this);}
		menuWindow.setTitlemString(zhuti);
		menuWindow.setImurlString(imUrl);
		menuWindow.setLinkUrl(linkUrl);
		menuWindow.setType("weixin");
		menuWindow.setIsForward("1");
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
}
