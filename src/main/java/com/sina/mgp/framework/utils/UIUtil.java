package com.sina.mgp.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕的宽度和密度
 */
public class UIUtil {
	private static UIUtil instance;
	private final int mScreenWidth;
	private final float density;

	private UIUtil(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		density = dm.density;
	}

	public static synchronized void initUIUtil(Context context) {
		instance = new UIUtil(context);
	}

	public static UIUtil getInstance() {
		return instance;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public float getDensity() {
		return density;
	}
}
