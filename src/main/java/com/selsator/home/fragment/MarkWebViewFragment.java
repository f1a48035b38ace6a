/*
 * Shows a web page from a WebViewEnt argument in an in-app WebView, with a back button and a share
 * button. initView reads the arguments and sets the title. It then configures the WebView for
 * JavaScript, zoom, DOM storage and uncached loading before loading the URL. LeWebViewClient keeps
 * later navigation inside the same view and drives the loading dialog. The share button fills a
 * lazily created SelectPicPopupWindow with the title, the image URL and the starting URL.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.WebViewEnt;
import com.selsator.ui.utils.SelectPicPopupWindow;
import com.mygolfs.R;

public class MarkWebViewFragment extends MyFragment implements View.OnClickListener {
	private ImageView mLeft, mRight;
	private ImageView link_menuImageView;
	private WebView mWebview;
	private String url;
	private String title;
	private String imageUrl;
	private LinkEntity link;
	private ProgressDialog progressDialog;
	private View inflate;
	private String id;
	private String t;
	private String location;
	private FragmentActivity supActivity;
	private MarkWebViewFragment mInstance;
	private SelectPicPopupWindow menuWindow;
	private Context context;
	private String typeString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supActivity = this.getActivity();
		mInstance = this;
		context = this.getActivity();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	/**
	 * The type argument is stored under the key t, which initView reads back into the field t.
	 */
	public static MarkWebViewFragment newInstance(WebViewEnt ent, String location, String type,
			String id) {
		MarkWebViewFragment details = new MarkWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ent", ent);
		bundle.putString("location", location);
		bundle.putString("id", id);
		bundle.putString("t", type);
		details.setArguments(bundle);
		return details;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("log", "-------------------" + getClass());
		inflate = inflater.inflate(R.layout.home_fragment_webview, container, false);
		initView();
		Log.e("其他的页面显示********", "");
		return inflate;
	}

	private void initView() {
		Bundle arguments = getArguments();
		WebViewEnt ent = (WebViewEnt) arguments.getSerializable("ent");
		url = ent.getUrl();
		title = ent.getTitle();
		imageUrl = ent.getImageUrl();
		link = ent.getLink();
		id = arguments.getString("id");
		t = arguments.getString("t");
		location = arguments.getString("location");
		Log.e("typeStringtypeStringtypeStringtypeString", "t:" + t);
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);
		mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.share_01);
		mRight.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		inflate.findViewById(R.id.window_menu).setVisibility(View.GONE);
		link_menuImageView = (ImageView) inflate.findViewById(R.id.image_button);
		mWebview = (WebView) inflate.findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE sends every load to the network, and a text zoom of 120 renders text at
		// 120 percent.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setTextZoom(120);
		// Any history and form data are cleared before the first load, so back navigation and
		// autofill start empty.
		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl(url);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		mWebview.setWebViewClient(new LeWebViewClient());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides, empties and destroys the WebView when the view is torn down. The destroyed
		// instance must not be touched afterwards; the next onCreateView inflates a new one.
		if (mWebview != null) {
			mWebview.setVisibility(View.GONE);
			mWebview.removeAllViews();
			mWebview.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			backLastPage();
			break;
		case R.id.titleRight_iv:
			ShowPopupWindow(url);
			break;
		default:
			break;
		}
	}

	// 在当前WebView内打开链接，并显示加载框
	private class LeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL itself keeps every followed link inside this
			// WebView instead of handing it elsewhere.
			view.loadUrl(url);
			return true;
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoadDialog();
		}

	}

	public void ShowPopupWindow(String messString) {

		// The popup is created once and reused, and its title, image and link are set again on
		// every show.
		if (menuWindow == null) {
			menuWindow = new SelectPicPopupWindow(supActivity);
		}

		menuWindow.setTitlemString(title);
		menuWindow.setImurlString(imageUrl);
		// The shared link is the URL the fragment opened with, because the url field is not
		// updated as the user navigates. messString is only logged.
		menuWindow.setLinkUrl(url);
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Log.e("我要转发的内容", messString + "");
	}

}
