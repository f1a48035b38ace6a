/*
 * Hosts a web page, whose address, title and share-image address come from the launching intent,
 * inside an IntegratedWebView that fills the screen, with a title bar whose right icon opens a
 * share popup. The web view is given this activity as its video-player client, so it can call
 * setOppositeOritation to switch to landscape and show its own view, then resetOritation to return
 * to portrait with the web view. A back listener handed over in that call takes the next back
 * press instead of closing the activity. The web view's resume, pause and destroy calls follow the
 * activity's own lifecycle.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.ui.utils.IntegratedWebView;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaPlayeractivity extends Activity implements
		IntegratedWebView.OritationChangeActivity {
	private String url, name, imageUrl;
	private IntegratedWebView contentView;
	private SelectPicPopup menuWindow;
	private IntegratedWebView.OnPressBackListener mPressBackListener;
	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView mRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read first, because loadUrl, the title text and the share click all
		// use these fields.
		GetURL();
		contentView = new IntegratedWebView(this);
		setContentView(contentView);
		contentView.setVideoPlayerClient(this);
		contentView.loadUrl(url);

		// These views are looked up in the hierarchy just set from contentView, so they only exist
		// if that view supplies the title bar.
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(name);
		mRight = (ImageView) findViewById(R.id.titleRight_iv);
		leftImageView = (ImageView) findViewById(R.id.titleLeft_iv);
		leftImageView.setOnClickListener(onBackClickListener);
		mRight.setImageResource(R.drawable.share_01);
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a non-empty address the image from the intent is shared as is; otherwise
				// the image address is replaced by a default icon before sharing.
				if (url != null && !"".equals(url)) {
					ShowPopupWindow(name, url, imageUrl, url);
				} else {
					imageUrl = "http://cdn.example/server_api/static/images/default_user_icon.png";
					ShowPopupWindow(name, url, imageUrl, url);
				}
			}
		});
	}

	private void GetURL() {
		Intent intent = getIntent();
		url = intent.getStringExtra("path");
		name = intent.getStringExtra("title");
		imageUrl = intent.getStringExtra("picUrl");
	}

	/**
	 * The popup is created once and reused, and it is refilled with the given title, image and
	 * link on every call; messString is not used here.
	 */
	public void ShowPopupWindow(String title, String messString,
			String imageUrl, String url) {
		if (menuWindow == null) {
			menuWindow = new SelectPicPopup(this);
		}
		menuWindow.setIsForward("1");
		menuWindow.setType("weixin");
		menuWindow.setTitlemString(title);
		menuWindow.setImurlString(imageUrl);
		menuWindow.setLinkUrl(url);
		menuWindow.showAtLocation(MediaPlayeractivity.this.contentView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		contentView.onResume();
		callHiddenWebViewMethod("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		contentView.onPause();
		// When finishing, loading a blank page and swapping in an empty layout drops the loaded
		// page and detaches the web view before onDestroy.
		if (isFinishing()) {
			contentView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		callHiddenWebViewMethod("onPause");
	}

	@Override
	public void resetOritation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(contentView);
	}

	@Override
	public void setOppositeOritation(View view,
			IntegratedWebView.OnPressBackListener pressBackListener) {
		// The listener is stored even while finishing, so a back press can still go to it.
		mPressBackListener = pressBackListener;
		if (!isFinishing()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(view);
		}
	}

	@Override
	public void onBackPressed() {
		// A stored listener takes exactly one back press and is then cleared, so the next press
		// closes the activity as usual.
		if (mPressBackListener != null) {
			mPressBackListener.onPressBack();
			mPressBackListener = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		contentView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Invoke the action of the webView
	 * 
	 * @param name
	 *            action of the webView
	 */
	private void callHiddenWebViewMethod(String name) {
		if (contentView != null) {
			try {
				Method method = MediaPlayeractivity.class.getMethod(name);
				method.invoke(contentView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
