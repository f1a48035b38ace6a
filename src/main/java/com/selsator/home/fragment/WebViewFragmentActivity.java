/*
 * Shows one travel item's detail page in a WebView and drives the bottom menu's book, phone and
 * map buttons with data fetched separately from the server. setContentView reads the BSingleModel
 * passed in the intent, keeps its id, title and picture address, and starts getPrisce, whose
 * callback later fills location, price, telString, isEnd and userId. initView builds the page
 * address from that id and loads it. The menu callbacks read the fetched fields, so until the
 * reply arrives they see the defaults: isEnd 0, price, telString and location empty, userId null.
 */
package com.selsator.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.TraverBookActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.AdDetailsActivity;
import com.selsator.home.BaseActivity;
import com.selsator.home.NoteButtonWindow;
import com.selsator.home.http.BSingleModel;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WebViewFragmentActivity extends BaseActivity implements NoteButtonWindow.Link {
	private WebView mWebview;
	private View linkView;
	private String url,imageUrl,title,id;
	private String isTraverlerString;
	/**
	 * Intent extra; the value "1" makes sharing send the fixed app download link instead of the
	 * page address.
	 */
	private String  Forward;
	private SelectPicPopup menuWindow;
	private BSingleModel bSingleModel;
	private String location="";
	private String price = "";
	private String telString = "";
	/**
	 * 1 marks the activity as expired; stays 0 until getPrisce succeeds.
	 */
	private int isEnd;
	private BSingleModel bModel;
	private String userId = null;
	@Override
	public void initView() {
		findViewById(R.id.head).setVisibility(View.GONE);
		setTitle(title);
		// Needs id already set by setContentView; an id of 42 gives a query of ?Id=42, and a null
		// id gives ?Id=null.
		url = "http://server.example/server_api/matchtravel/ctravelDetails"+"?Id="+id;
		linkView = findViewById(R.id.window_menu);
		((ImageView) linkView.findViewById(R.id.link_menu)).setImageResource(R.drawable.book_icon);
		((ImageView) linkView.findViewById(R.id.link_html)).setImageResource(R.drawable.lijiyuding_btn);
		// Passes this activity as the menu's Link listener, the interface whose onclickHtml,
		// onclickPhone and onclickMap this class implements.
		NoteButtonWindow meunVuew = new NoteButtonWindow(this, linkView);
		meunVuew.setLinkOnClickLister(this);
		mWebview = (WebView) this.findViewById(R.id.webView);
		//声明WebSettings子类
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setDomStorageEnabled(true);
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口  
		webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片  
		webSettings.setDomStorageEnabled(true);	//打开本地缓存提供JS调用,至关重要  
		webSettings.setAllowFileAccess(true); //设置可以访问文件  
		//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// Every load skips the cache, so each opening fetches the page again; text is drawn at 115
		// percent of normal size.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setTextZoom(115);
		// Clears back history and saved form data before this WebView's first load.
		mWebview.clearHistory();
		mWebview.clearFormData();
		mWebview.loadUrl(url);
		Log.e("log", "-----WebViewFragment----url----" + url);
		mWebview.setWebViewClient(new WebViewClientBase(this));

	}
	/**
	 * 调起分享的弹框
	 */
	public void ShowPopupWindow(String messString) {
		// The popup is built on the first share and then reused; title, image and link are set
		// again on each call, so they follow the current fields.
		if (menuWindow == null){
			menuWindow = new SelectPicPopup(this);
		}
		// Any Forward other than "1", including a missing extra, shares the detail page address
		// held in url.
		if(Forward!=null&&Forward.equals("1")){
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
	protected int setContentView() {
		Intent intent = getIntent();
		// Expects the intent to carry a BSingleModel under "item"; without it the getId call below
		// throws a NullPointerException.
		bSingleModel=(BSingleModel)intent.getSerializableExtra("item");
		id = bSingleModel.getId();
		title = bSingleModel.getTitle();
		imageUrl =bSingleModel.getPicUrl();
		Forward = intent.getStringExtra("Forward");
		isTraverlerString=intent.getStringExtra("isTraverlerString");
		// Starts the request before the layout is returned; its result is applied later by the
		// callback, not by the time initView runs.
		getPrisce();
		return R.layout.home_fragment_webview;

	}
	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}


	@Override
	public void setListener() {
		clickRight_iv(R.drawable.share_01, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowPopupWindow(url);	
			}
		});
	}

	/**
	 * 获取旅游价格
	 */
	private void getPrisce() {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Id", id + "");
		// Requests the item by id; the reply's "data" member is parsed into bModel and only the
		// fields the menu needs are copied out.
		http.get("http://server.example/server_api/matchtravel/cfindTravelById", params,new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						if (null != t) {
							String data;
							JSONObject parseObject = JSON.parseObject(t);
							data = parseObject.getString("data");
							bModel=JSON.parseObject(data, BSingleModel.class);
							// A reply without a usable data member leaves every menu field at its
							// default.
							if (bModel == null) {
								return;
							}
							userId = bModel.getUserId();
							location = bModel.getLocation();
							isEnd = bModel.getIsEnd();
							price = bModel.getPrice();
							telString = bModel.getTel();
							Log.e("解析数据******", ("data:" + bModel.getPrice()));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						Log.e("获取旅游价格参数********", ("strMsg:" + strMsg));
					}

				});
	}




	/**
	 * 点击预订
	 */
	@Override
	public void onclickHtml() {
		// Checks run in order: expired, then no price, then login; before the price arrives isEnd
		// is 0 and price is empty, so the user gets the no-online-booking notice.
		if (isEnd == 1) {
			Toast.makeText(this, "该活动已过期!", Toast.LENGTH_SHORT).show();
		} else {
			if ("".equals(price)) {
				Toast.makeText(this, "该活动不支持在线预订!", Toast.LENGTH_SHORT).show();
			} else {
				// An id of 0 counts as not logged in and opens the login screen instead of
				// booking.
				if (PreferencesUtil.getMyId()==0) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Hands the booking screen the item id and title together with the fetched
					// price and owner userId under these keys.
					Intent intent = new Intent(this, TraverBookActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("title", title);
					intent.putExtra("price", price);
					intent.putExtra("istraverler", isTraverlerString);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * 点击电话
	 */
	@Override
	public void onclickPhone() {
		if (telString == null || "".equals(telString)) {
			Toast.makeText(this, "暂无电话!", Toast.LENGTH_SHORT).show();
		} else {
			// ACTION_CALL dials at once rather than opening the dialer, and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telString));
			startActivity(intent);
		}
	}

	/**
	 * 点击地图
	 */
	@Override
	public void onclickMap() {
		// location stays empty until getPrisce succeeds, so early taps show the no-map notice.
		if (!TextUtils.isEmpty(location)) {
			Intent intent = new Intent(this, AdDetailsActivity.class);
			intent.putExtra("content", location);
			startActivity(intent);
		} else {
			Toast.makeText(this, "暂无地图!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the WebView, then destroys it to release its resources; the null check covers a
		// destroy before initView ran.
		if (mWebview != null) {
			mWebview.setVisibility(View.GONE);
			mWebview.destroy();
		}
	}
}
