/*
 * Shows a single web page in a WebView, titled from the WebViewEnt passed through newInstance,
 * with a share button and an optional action menu. initView reads the arguments and wires the
 * title bar. Only when the entity carries a LinkEntity does it attach a NoteButtonWindow, whose
 * Link callbacks open a booking page, dial a phone number or show a map. A loading dialog follows
 * page loads through LeWebViewClient, and the WebView is destroyed in onDestroyView.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.selsator.home.AdDetailsActivity;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.NoteButtonWindow;
import com.selsator.home.WebViewEnt;
import com.selsator.ui.utils.SelectPicPopupWindow;
import com.mygolfs.R;

/**
 * 显示网页
 */
public class WebViewFragment extends MyFragment implements View.OnClickListener, NoteButtonWindow.Link {
	private ProgressDialog progressDialog;
	private String url;
	private String title;
	private String imageUrl;
	private String id;
	private WebView mWebview;
	private View inflate;
	private FragmentActivity supActivity;
	private SelectPicPopupWindow menuWindow;
	private WebViewFragment mInstance;
	/**
	 * Holds the category passed to newInstance as m, stored under the key t.
	 */
	private String t;
	private LinkEntity link;
	private Context context;
	private String location;
	/**
	 * 生成新实例
	 */
	public static WebViewFragment newInstance(WebViewEnt ent,String location, String m,String id) {

		// Everything the page needs travels in the arguments bundle, which initView reads back;
		// the entity is stored with putSerializable.
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ent", ent);
		bundle.putString("location", location);
		bundle.putString("id", id);
		bundle.putString("t", m);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supActivity = getActivity();
		mInstance = this;
		context = getActivity();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("log", "-------------------" + String.valueOf(getClass()));
		inflate = inflater.inflate(R.layout.home_fragment_webview, container, false);
		initView();
		return inflate;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		Bundle bundle = getArguments();
		// Assumes the entity is present, as newInstance stores it.
		WebViewEnt ent = (WebViewEnt)bundle.getSerializable("ent");
		url = ent.getUrl();
		title = ent.getTitle();
		imageUrl = ent.getImageUrl();
		link = ent.getLink();
		id =bundle.getString("id");
		t =bundle.getString("t");
		location =bundle.getString("location");
		

		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);
		ImageView mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		ImageView mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.share_01);
		mRight.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		
		View linkView = inflate.findViewById(R.id.window_menu);
		ImageView linkm = (ImageView)linkView.findViewById(R.id.link_menu);
		ImageView linkq = (ImageView)linkView.findViewById(R.id.link_html);
		NoteButtonWindow meunVuew;
		// Without a LinkEntity the action menu is hidden and the Link callbacks are never
		// registered, so those callbacks run only with a non-null link.
		if( link != null){
			 meunVuew = new NoteButtonWindow(context, linkView);
			 meunVuew.setLinkOnClickLister(this);
		}
		else{
			 linkView.setVisibility(View.GONE);
		}
		
		
		
		mWebview = (WebView) inflate.findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setSupportZoom(true);// 设置可以支持缩放
		ws.setBuiltInZoomControls(true);// 设置出现缩放工具
		// JavaScript, DOM storage and script-opened windows are enabled, local file access is off,
		// and the cache is bypassed so each load goes to the network.
		ws.setJavaScriptEnabled(true);// 设置是否打开JavaScript
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 是否JavaScript允许打开新窗口
		ws.setLoadsImagesAutomatically(true);// 是否自动加载图片
		ws.setDomStorageEnabled(true);// 是否开启DOM存储
		ws.setAllowFileAccess(false);// 是否可以访问本地文件
		ws.setLoadWithOverviewMode(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		ws.setTextZoom(120);
		// Clears history and form data left in the WebView before url is loaded.
		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl(url);
		Log.e("log", "-----WebViewFragment----url----"+url);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		mWebview.setWebViewClient(new LeWebViewClient());

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is hidden, emptied and destroyed along with the view hierarchy; onCreateView
		// creates a new one.
		if (mWebview != null) {
			mWebview.setVisibility(View.GONE);
			mWebview.removeAllViews();
			mWebview.destroy(); // 销毁
		}
	}

	private class LeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading dialog opens on each page start and closes in onPageFinished.
			showLoadDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoadDialog();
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

		}

	}
	/**
	 * One popup is created lazily and reused across clicks, with only its title, image and link
	 * refreshed. When isForward is "1", the shared link is a fixed app download page instead of
	 * url. url is the page first loaded, not one reached by navigating inside the WebView.
	 */
	public void ShowPopupWindow(String messString) {
		if (menuWindow == null) {
			menuWindow = new SelectPicPopupWindow(supActivity);
		}
		if (link != null && link.getisForward() != null && link.getisForward().equals("1")) {
			menuWindow.setTitlemString(title);
			menuWindow.setImurlString(imageUrl);
			menuWindow.setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.mygolfs");
		} else {
			menuWindow.setTitlemString(title);
			menuWindow.setImurlString(imageUrl);
			menuWindow.setLinkUrl(url);
		}
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onclickHtml() {
		// Opens the html from the LinkEntity in MapWebViewFragment; a null or empty value shows a
		// toast saying the activity has no price and cannot be booked.
		if(link.getHtml()!=null&&!"".equals(link.getHtml())){
			MapWebViewFragment mapWabViewFragment = MapWebViewFragment.newInstance(title, link.getHtml());
			startFragment(mapWabViewFragment, "MapWebViewFragment", null);
		}
		else{
			Toast.makeText(getActivity(), "该活动没有价格不支持预订", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onclickPhone() {
		if(link.getPhong()!=null&&!"".equals(link.getPhong())){
			// Dials directly with ACTION_CALL and a tel: URI; a null or empty number shows a
			// coming-soon toast.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + link.getPhong()));
			getActivity().startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "即将开通", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 跳转到地图页面
	 */
	@Override
	public void onclickMap() {
		
		// The location string goes to AdDetailsActivity as its content extra; a null or empty
		// location shows a no-map toast.
		if (!TextUtils.isEmpty(location)) {
			Intent intent = new Intent(getActivity(), AdDetailsActivity.class);
			intent.putExtra("content", location);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "暂无地图!", Toast.LENGTH_SHORT).show();
		}

	}

}
