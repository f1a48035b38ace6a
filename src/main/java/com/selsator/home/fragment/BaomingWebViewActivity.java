/*
 * Shows a match detail web page for a BSingleModel passed in the "item" extra. initView copies the
 * model's fields and builds the page URL from its id. When the user is logged in, the sign-up icon
 * forwards those fields to GameSignUpActivity; otherwise it opens LoginActivity. The share icon
 * opens a popup filled with the title, image and page URL.
 */
package com.selsator.home.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.BaseActivity;
import com.selsator.home.http.BSingleModel;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

public class BaomingWebViewActivity extends BaseActivity {
	private WebView mWebview;
	private SelectPicPopup menuWindow;
	private String userid;
	private String t;
	private String id;
	private String prise;
	private String FirstTime;
	private String EndTime;
	private String City;
	private String title;
	private String imageUrl;
	private String url;
	private BSingleModel bSingleModel;
	private ImageView link_menuImageView;

	@Override
	protected int setContentView() {
		return R.layout.home_fragment_webview;
	}

	@Override
	public void initView() {

		findViewById(R.id.head).setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// The "item" extra must be present, because its fields are read right away.
		this.bSingleModel = (BSingleModel) intent.getSerializableExtra("item"); 
		this.t = intent.getStringExtra("type");
		this.title = bSingleModel.getTitle();
		this.imageUrl = bSingleModel.getPicUrl();
		this.userid = bSingleModel.getUserId();
		this.id = bSingleModel.getId();
		this.prise = bSingleModel.getPrice();
		this.FirstTime =  bSingleModel.getMatchTime();
		this.EndTime = bSingleModel.getEndTime();
		this.City = bSingleModel.getAddress();
		
		// The id is appended to the query as is, with no encoding.
		this.url = "http://api.match-service.example/server_api/matchtravel/cmatchDetails?Id="+id;
		setTitle(title);
		
		View findViewById = findViewById(R.id.window_menu);
		findViewById.setVisibility(View.GONE);
		link_menuImageView = (ImageView) findViewById(R.id.image_button);
		
		// The "type" extra must be set, since equals is called on it. Activities and ended matches
		// get no sign-up icon.
		if (t.equals("activity") || bSingleModel.getIsEnd() == 1) {
			link_menuImageView.setVisibility(View.GONE);
		}else {
			link_menuImageView.setVisibility(View.VISIBLE);
			link_menuImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An id of 0 means no user is logged in, so login comes first.
					if (PreferencesUtil.getMyId() == 0) {
						Intent intent = new Intent(BaomingWebViewActivity.this,LoginActivity.class);
						startActivity(intent);
					} else {
						// The title is sent twice, under titleName and title. added is false, so
						// the next screen keeps its default button label.
						Intent intent = new Intent(BaomingWebViewActivity.this,GameSignUpActivity.class);
						intent.putExtra("titleName", title);
						intent.putExtra("prise", prise);
						intent.putExtra("FirstTime", FirstTime);
						intent.putExtra("EndTime", EndTime);
						intent.putExtra("City", City);
						intent.putExtra("gameingId", id);
						intent.putExtra("title", title);
						intent.putExtra("useid", userid);
						intent.putExtra("added", false);
						startActivity(intent);
					}
				}
			});
		}
		
		
		mWebview = (WebView) findViewById(R.id.webView);
		// Scripts and DOM storage are on, and the cache is bypassed so each visit reloads from the
		// network; text is drawn at 115 %.
		WebSettings ws = mWebview.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true); // 允许访问文件
		ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setTextZoom(115);

		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl(url);
		Log.e("log", "-----BaomingWebViewFragment-url----" + url);
		mWebview.setWebViewClient(new WebViewClientBase(this));
		
		
	}

	/**
	 * The popup is created on first use and reused later, but it is refilled before each show.
	 * messString is only logged.
	 */
	public void ShowPopupWindow(String messString) {
		if (menuWindow == null) {
			menuWindow = new SelectPicPopup(this);
		}
		menuWindow.setTitlemString(title);
		menuWindow.setImurlString(imageUrl);
		menuWindow.setLinkUrl(url);
		menuWindow.showAtLocation(
				mWebview,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Log.e("我要转发的内容", messString + "");
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	@Override
	public void setListener() {
		// The share icon on the title bar opens the popup for the detail URL.
		clickRight_iv(R.drawable.share_01, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowPopupWindow(url);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is hidden and destroyed once, and nulling it makes a second pass skip the
		// block.
		if (mWebview != null) {
			mWebview.setVisibility(View.GONE);
			mWebview.destroy();
			mWebview = null;
		}
	}

}
