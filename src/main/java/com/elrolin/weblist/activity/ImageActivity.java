/*
 * Shows one image full screen. The URL comes from the launching intent's "evidence" extra, and the
 * shared ImageLoader instance loads it into a plain ImageView.
 */
package com.elrolin.weblist.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 这是一个查看图片的Activity
 * @File: ImageActivity.java
 */
public class ImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView iv = new ImageView(this);
		setContentView(iv);
		Log.e("log", "-------------------" + getClass());
		ImageLoader imageLoader = ImageLoader.getInstance();
		String imgUrl = getIntent().getStringExtra("evidence");

		imageLoader.displayImage(imgUrl, iv);
	}
}
