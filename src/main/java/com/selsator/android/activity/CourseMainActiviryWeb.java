/*
 * Shows one course in detail from a VideoBean received as the serialized "BEAN" extra. It loads
 * the course's page by id into a WebView, fills in the name, price and introduction fields, and
 * offers share and buy actions. The buy button sends a user whose id is 0 to LoginActivity;
 * otherwise it forwards the bean and the "INT" level to BespokeActivity. initView does all the
 * work, and setListener and getJSONByVolley are empty.
 */
package com.selsator.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.WebViewClientBase;
import com.selsator.home.BaseActivity;
import com.selsator.type.VideoBean;
import com.mygolfs.R;
import com.util.IninitialUM;

public class CourseMainActiviryWeb extends BaseActivity {

	public WebView mWebview;
	private VideoBean VideoBean;
	private String level;
	public TextView button, textView, textView2, textView3;

	@Override
	protected int setContentView() {
		return R.layout.coursemainactiviryweb;
	}

	@Override
	public void initView() {
		setTitle("课程详情");
		// The share listener reads VideoBean only when it is clicked, so it sees the bean assigned
		// a few lines later. The share link is built from the course id and the title.
		clickRight_tv("分享", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IninitialUM.initialUM(CourseMainActiviryWeb.this,
						"http://api.service.example/server_api/golf/cshareCourse?Id="
								+ VideoBean.id, null, VideoBean.title);
			}
		});

		// Both the page URL and the text fields below depend on this bean being present in the
		// intent.
		VideoBean = (VideoBean) getIntent().getSerializableExtra("BEAN");
		level = getIntent().getStringExtra("INT");

		mWebview = (WebView) findViewById(R.id.golf_webview);

		// 自适应屏幕
		WebSettings ws = mWebview.getSettings();
		ws.setSupportZoom(true);
		ws.setDomStorageEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(false);
		ws.setLoadWithOverviewMode(true);

		// LOAD_NO_CACHE makes the page come from the network every time. The text zoom of 115
		// renders page text at 115 percent of its normal size.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setTextZoom(115);
		mWebview.clearHistory();
		mWebview.clearFormData();
		// The page address is the course lookup URL with the bean's id appended as the Id
		// parameter.
		mWebview.loadUrl("http://api.service.example/server_api/golf/cfindCourse?Id="
				+ VideoBean.id);
		mWebview.requestFocus();
		mWebview.requestFocusFromTouch();
		mWebview.setWebViewClient(new WebViewClientBase(this));

		button = (TextView) findViewById(R.id.buy_tv);
		textView = (TextView) findViewById(R.id.course_name_tv);
		textView2 = (TextView) findViewById(R.id.course_price_tv);
		textView3 = (TextView) findViewById(R.id.course_introduce_tv);
		textView.setText(VideoBean.title);
		// The price is shown after the currency string resource and in bold.
		textView2.setText(getResources().getString(R.string.selsator_money)
				+ VideoBean.price);
		textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView3.setText(VideoBean.introduce);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored id of 0 is treated as not logged in.
				if (PreferencesUtil.getMyId() == 0) {
					forward(LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("VIDEO", VideoBean);
					bundle.putString("INT", level);
					forward(BespokeActivity.class, bundle);
				}
			}
		});

	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
