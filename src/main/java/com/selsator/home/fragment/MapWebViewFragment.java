/*
 * Shows a web page in a WebView under a title bar with a back button and a share button. The share
 * button opens a SelectPicPopup filled with the title, the image URL field and the link.
 * newInstance stores the url and title as arguments; onCreateView inflates the layout, and
 * initView configures the WebView, loads the url and attaches WebViewClientBase. onCreate keeps
 * the activity used to build the popup, and onDestroyView tears the WebView down.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.MyFragment;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class MapWebViewFragment extends MyFragment implements
		android.view.View.OnClickListener {
	private String title; // 标题
	private String url = ""; // listview链接
	private ProgressDialog progressDialog;
	private WebView mWebview;
	private View inflate;
	private String location = "";
	private FragmentActivity supActivity;

	private String imageUrl;
	private SelectPicPopup menuWindow;

	private ImageView iv_ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that ShowPopupWindow has an activity to build the popup with.
		supActivity = getActivity();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));

	}

	public static MapWebViewFragment newInstance(String title, String url) {
		// 使用bundle传值传递listview 链接跳转 标题
		MapWebViewFragment mapFragment = new MapWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		mapFragment.setArguments(bundle);
		return mapFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log", "-------------------" + String.valueOf(getClass()));
		
		inflate = inflater.inflate(R.layout.home_fragment_webview, container,
				false);
		initView();
		
		Log.e("其他的页面显示********", "");
		return inflate;

	}

	/**
	 * 初始化View
	 */
	private void initView  () {
		Bundle arguments = getArguments();
		Log.e("log","-------url------"+arguments.getString("url")+"------title-----"+arguments.getString("title"));
		url = arguments.getString("url");
		title = arguments.getString("title");
		location = arguments.getString("location");
		
		LinearLayout dianWo = (LinearLayout) inflate.findViewById(R.id.ll_dianWo);
		// The ll_dianWo block of the shared layout is hidden on this screen.
		dianWo.setVisibility(View.GONE);
		
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);
		ImageView mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		ImageView mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.share_01);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		// 设置
		mWebview = (WebView) inflate.findViewById(R.id.webView);
		mWebview.setVisibility(View.VISIBLE);
		// The settings below turn on JavaScript, DOM storage and zoom, lay pages out in one
		// column, and use LOAD_NO_CACHE so each load goes to the network. Text is shown at 115
		// percent.
		WebSettings ws = mWebview.getSettings();
		// 开启 DOM storage API 功能
		ws.setDomStorageEnabled(true);
		// 支持缩放
		ws.setSupportZoom(true);
		//是否显示缩放按钮
		ws.setBuiltInZoomControls(true);
		// 单列重新排布网页
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 支持JS
		ws.setJavaScriptEnabled(true);

		// 允许JS自动打开新窗口
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// 自动加载图片
		ws.setLoadsImagesAutomatically(true);

		// 开启 DOM storage
		ws.setDomStorageEnabled(true);

		// set allow file access 允许文件访问
		ws.setAllowFileAccess(true);
		
		// 设置在webview中加载页面显示完整页面
		ws.setLoadWithOverviewMode(true);
		// 所有链接强制重新加载
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 文字缩放比例
		ws.setTextZoom(115);
		// 清除历史和表单数据
		mWebview.clearHistory();
		// History and form data are cleared before the first load, so back navigation and autofill
		// start empty.
		mWebview.clearFormData();
		// 加载网络URL
		mWebview.loadUrl(url);
		mWebview.setWebViewClient(new WebViewClientBase(getActivity()));
		Log.e("log","-------url------"+arguments.getString("url")+"------title-----"+arguments.getString("title"));
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view that was never created. After destroy the WebView must not
		// be used again.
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
			// The share button first reloads the page, then shows the popup for the current url.
			mWebview.reload();
			ShowPopupWindow(url);
			break;

		default:
			break;
		}

	}

	
	/**
	 * The popup's content comes from the title, imageUrl and url fields; messString is only
	 * logged.
	 */
	public void ShowPopupWindow (String messString){
		// 已创建过则复用弹窗
		if (menuWindow == null) {
			// Built once with the activity saved in onCreate; later calls reuse it and refresh its
			// texts below.
			menuWindow = new SelectPicPopup(supActivity);
		}
		menuWindow.setTitlemString(title);
		menuWindow.setImurlString(imageUrl);
		menuWindow.setLinkUrl(url);
		// Anchored to the WebView at the bottom centre of the window with no offset.
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Log.e("我要转发的内容", messString+"");
	}
	
	
}
