/*
 * Shows a web page described by a WebViewEnt, under a title bar whose left button goes back and
 * right button opens a share popup. newInstance packs the entity, location, id and t into the
 * arguments; onCreateView inflates the layout and then initView unpacks them, so initView needs
 * inflate set and those arguments present. The bottom menu view is hidden, and the Link callbacks
 * use the entity's LinkEntity for the html page and phone number and the location argument for the
 * map. The WebView is destroyed with the view in onDestroyView, and a fresh one is set up on each
 * onCreateView.
 */
package com.selsator.home.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.AdDetailsActivity;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.NoteButtonWindow;
import com.selsator.home.WebViewEnt;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class WebViewFragmentFriends extends MyFragment implements View.OnClickListener,NoteButtonWindow.Link {
	private View inflate;
	private WebViewFragmentFriends mInstance;
	private WebView mWebview;
	private String id;
	private String t;
	private String location;
	private String title;
	private SelectPicPopup menuWindow;
	private FragmentActivity supActivity;
	
	private String url,imageUrl;
	private LinkEntity link;//获取链接
	private Context context;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supActivity = getActivity();
		mInstance = this;
		context = getActivity();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	/**
	 * Build the fragment through this, since initView reads "ent" from the arguments and fails
	 * without it; m is stored as the location.
	 */
	public static WebViewFragmentFriends newInstance(WebViewEnt ent, String m,
			String t, String id) {
		WebViewFragmentFriends mInstance = new WebViewFragmentFriends();
		Bundle args = new Bundle();
		args.putSerializable("ent", ent);
		args.putString("location", m);
		args.putString("id", id);
		args.putString("t", t);
		mInstance.setArguments(args);
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log", "-------------------" + String.valueOf(getClass()));
		// inflate must be assigned before initView, which looks up every view inside it.
		inflate = inflater.inflate(R.layout.home_fragment_webview, container, false);
		initView();
		return inflate;
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Bundle arguments = getArguments();
		WebViewEnt ent = (WebViewEnt) arguments.getSerializable("ent");
		url = ent.getUrl();
		title = ent.getTitle();
		imageUrl = ent.getImageUrl();
		// link is read by the share, html and phone actions, so the entity must carry one for them
		// to work.
		link = ent.getLink();
		id = arguments.getString("id");
		t = arguments.getString("t");
		location = arguments.getString("location");
		
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);

		// 定义menu控件
		ImageView mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		ImageView mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.share_01);
		// 设置监听事件
		mRight.setOnClickListener(this);
		mLeft.setOnClickListener(this);

		// The bottom button menu stays hidden in this fragment.
		inflate.findViewById(R.id.window_menu).setVisibility(View.GONE);
		
		mWebview = (WebView) inflate.findViewById(R.id.webView);
		//声明WebSettings子类
		WebSettings webSettings = mWebview.getSettings();
	    webSettings.setDomStorageEnabled(true);

	    // Zoom support together with the built-in controls lets the user pinch-zoom the page.
	    webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。  
	    webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放  
	    
	    // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript  
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口  
		webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片  
		webSettings.setDomStorageEnabled(true);	//打开本地缓存提供JS调用,至关重要  
		webSettings.setAllowFileAccess(true); //设置可以访问文件  
		//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// No cache, so each load fetches from the network; text is drawn at 115 percent.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setTextZoom(115);

		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl(url);
		Log.e("WebViewFragmentFriends****", ("Url:"+url));
		// Gives the WebView focus, including touch focus, so page input fields can take keyboard
		// input.
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		mWebview.setWebViewClient(new WebViewClientBase(getActivity()));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView belongs to the inflated view, so it is hidden, emptied of child views and
		// destroyed here rather than in onDestroy.
		if (mWebview != null) {
			mWebview.setVisibility(View.GONE);
			mWebview.removeAllViews();
			mWebview.destroy();
		}
		
	}

	@Override
	public void onClick(View v) {

		// The left title icon goes back a page; the right one opens the share popup for the
		// current url.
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


	/**
	 * 调起分享的弹框
	 */
	public void ShowPopupWindow(String messString) {
		// The popup is created once with the host activity and reused; its fields are set again on
		// every call.
		if (menuWindow == null){
			menuWindow = new SelectPicPopup(supActivity);
		}
		
		// An isForward of "1" shares the fixed app download link instead of url; any other value,
		// or null, shares url.
		if(link.getisForward() != null && link.getisForward().equals("1")){
			menuWindow.setTitlemString(title);
			menuWindow.setImurlString(imageUrl);
			menuWindow.setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.mygolfs");
		}else{
			menuWindow.setTitlemString(title);
			menuWindow.setImurlString(imageUrl);
			menuWindow.setLinkUrl(url);
		}

		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	
	
	
	@Override
	public void onclickHtml() {
		// A missing or empty html address shows a coming-soon notice; otherwise the address opens
		// in a MapWebViewFragment titled with this page's title.
		if(link.getHtml()==null||"".equals(link.getHtml())){
			Toast.makeText(getActivity(), "即将开通", Toast.LENGTH_SHORT).show();
		}else{
			MapWebViewFragment newInstance = MapWebViewFragment.newInstance(title, link.getHtml());
			startFragment(newInstance, "MapWebViewFragment", null);
		}
	
	}

	@Override
	public void onclickPhone() {
		if (link.getPhong() == null || "".equals(link.getPhong())) {
			Toast.makeText(getActivity(), "即将开通", Toast.LENGTH_SHORT).show();
		} else {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ link.getPhong()));
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onclickMap() {
		// Unlike the phone and html actions, an empty location does nothing and shows no notice.
		if (!TextUtils.isEmpty(location)) {
			Intent intent = new Intent(getActivity(), AdDetailsActivity.class);
			intent.putExtra("content", location);
			startActivity(intent);
		}
	}

}
