package com.sina.mgp.framework.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Screens call it while they are built, before their context is attached: the density is the system's. */
	public static int dip2px(Context context, int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(int sp, Context context) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static float px2sp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
