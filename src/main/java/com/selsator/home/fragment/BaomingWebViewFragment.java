/*
 * Shows a web page described by a serialized WebViewEnt, under a title bar whose left icon goes
 * back and whose right icon opens a share popup. newInstance packs the entity, the location, the
 * id and the "t" type into the argument Bundle, and initView reads them back when onCreateView
 * inflates the layout. initView then wires the buttons and loads the URL into a WebView with
 * JavaScript and DOM storage on and caching off. Unless the type is "activity", an extra button
 * opens the game sign-up screen. LeWebViewClient keeps links inside the view and shows a loading
 * dialog while a page loads, and onDestroyView destroys the WebView.
 */
package com.selsator.home.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.WebViewEnt;
import com.selsator.ui.utils.SelectPicPopupWindow;
import com.mygolfs.R;

public class BaomingWebViewFragment extends MyFragment implements View.OnClickListener {
	private View inflate;
	private WebView mWebview;
	/**
	 * Filled by initView from the arguments; url, title and imageUrl are later reused by
	 * ShowPopupWindow to fill the share popup.
	 */
	private String url,title,typeString,imageUrl,type,id,location;
	private LinkEntity link;
	private Context  context;
	private ProgressDialog progressDialog;
	private ImageView link_menuImageView;
	private FragmentActivity supActivity;
	// 自定义的弹出框类
	private SelectPicPopupWindow menuWindow; 
	private BaomingWebViewFragment mInstance;
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept here because ShowPopupWindow needs it to build the popup.
        supActivity=getActivity();
        mInstance = this;
        context=getActivity();
        progressDialog = new ProgressDialog(getActivity());
	    progressDialog.setMessage(getResources().getString(R.string.loading));
   }
	/**
	 * type1 is stored under "location" and t under "t"; the "t" value later decides whether the
	 * sign-up button is shown.
	 */
	public static BaomingWebViewFragment newInstance(WebViewEnt ent,String type1,String t,String id) {
		BaomingWebViewFragment fragment = new BaomingWebViewFragment();
		Bundle args = new Bundle();
		args.putSerializable("ent", ent);
		args.putString("location", type1);
		args.putString("id", id);
		
		args.putString("t", t);
	
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log", "-------------------"+getClass());
		inflate = inflater.inflate(R.layout.home_fragment_webview, container,
				false);
		initView();
				Log.e("其他的页面显示********", "");
		return inflate;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Bundle args = getArguments();
		// The fragment must be built through newInstance, because the arguments and the entity are
		// used here without null checks.
		WebViewEnt ent = (WebViewEnt) args.getSerializable("ent");
		url = ent.getUrl();
		title = ent.getTitle();
		imageUrl = ent.getImageUrl();
		link = ent.getLink();
		id=args.getString("id");
		type=args.getString("t");
		location=args.getString("location");
		Log.e("typeStringtypeStringtypeStringtypeString", "t:"+type);
		
		TextView mHeader_name=(TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);
		ImageView mLeft=(ImageView) inflate.findViewById(R.id.titleLeft_iv);
		ImageView mRight=(ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.share_01);
		mRight.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		
		inflate.findViewById(R.id.window_menu).setVisibility(View.GONE);
		link_menuImageView = (ImageView) inflate.findViewById(R.id.image_button);
		// A "t" of "activity" leaves the button as the layout defines it; any other value shows
		// it. A null "t" would throw here.
		if(type.equals("activity")){
			
		}else{
			link_menuImageView.setVisibility(View.VISIBLE);
			link_menuImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An id of 0 means no user is logged in, so the login screen opens instead of
					// the form.
					if (PreferencesUtil.getMyId() == 0) {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					} 
					else {
						// added is false, so the sign-up screen starts in plain sign-up mode until
						// its own data load finds this user's entry.
						GameSignUpFargment signUpFargment=GameSignUpFargment.newInstance(title,id,false);
						startFragment(signUpFargment, "GameSignUpFargment", null);
						
					}
				}
			});
			
			
		}
		mWebview = (WebView) inflate.findViewById(R.id.webView);
		WebSettings ws = mWebview.getSettings();
		ws.setSupportZoom(true);//允许支持缩放
		ws.setBuiltInZoomControls(true);  //显示缩放按钮
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		ws.setLoadsImagesAutomatically(true); // 加载图片
		ws.setDomStorageEnabled(true);// 使用localStorage则必须打开
		ws.setAllowFileAccess(true);// 允许访问文件
		ws.setLoadWithOverviewMode(true);
		// 缓存设置
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Text is drawn at 120% of its normal size.
		ws.setTextZoom(120);
		// 清除历史记录和表单数据
		mWebview.clearHistory();
		mWebview.clearFormData();
		// 加载页面
		mWebview.loadUrl(url);
		Log.e("log", "-----BaomingWebViewFragment-url----"+url);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		// 请求其他的url时使用自己的WebViewClient
		mWebview.setWebViewClient(new LeWebViewClient());
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mWebview is only set in initView, so it is null if the view was never built; it is
		// hidden and emptied before destroy().
		if(mWebview != null){
			//强制webview消失
			mWebview.setVisibility(View.GONE);
			mWebview.removeAllViews();
			mWebview.destroy();
		}
	}
	/**
	 * 自定义webviewClient,无此方法会出现跳转到手机webview浏览器
	 */
	private class LeWebViewClient extends WebViewClient {

		/**
		 * Loading the URL in this same view and returning true keeps navigation inside the
		 * fragment instead of handing it to an outside browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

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
	/**
	 * The popup is built once and then reused. Each call refreshes its title, image and link from
	 * the current fields and anchors it at the bottom centre of the WebView; messString is only
	 * logged.
	 */
	public void ShowPopupWindow(String messString) {
        if (menuWindow == null) {
			   menuWindow = new SelectPicPopupWindow(supActivity);
									
		  }
           menuWindow.setTitlemString(title);
           menuWindow.setImurlString(imageUrl);
           menuWindow.setLinkUrl(url);
           menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
           Log.e("我要转发的内容",""+messString);

}
	
}
