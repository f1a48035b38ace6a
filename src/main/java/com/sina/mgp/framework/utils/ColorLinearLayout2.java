/*
 * LinearLayout that gives every StateListDrawable it redraws a fade-in and fade-out time, then
 * invalidates only that drawable's area, shifted by the view's scroll offsets.
 */
package com.sina.mgp.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 
 * @description 自定义线性布局，主要用于实现 StateListDrawable 的 setExitFadeDuration(), setEnterFadeDuration()
 * 
 */
@SuppressLint("NewApi")
public class ColorLinearLayout2 extends LinearLayout {
	
	public ColorLinearLayout2(Context context) {
		super(context);
	}

	public ColorLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorLinearLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置渐变时间
	 */
	private int durationExiteTime = 600;
	/**
	 * Both fade times are in milliseconds and default to 600; the setters affect only drawables
	 * invalidated after they are called.
	 */
	private int durationEnterTime = 600;

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// The fade setters exist only from API 11, hence the version check and the NewApi
		// suppression; older devices still get the invalidation below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && drawable instanceof StateListDrawable) {
			StateListDrawable d = (StateListDrawable) drawable;
			d.setExitFadeDuration(durationExiteTime); // 设置图片消失所花的时间
			d.setEnterFadeDuration(durationEnterTime); // 设置图片出现所花的时间
		}
		// The bounds are shifted by the scroll offsets before invalidating; for example, bounds
		// (0, 0, 100, 50) with a vertical scroll of 20 invalidate (0, 20, 100, 70).
		Rect dirty = drawable.getBounds();
		final int scrollX = computeHorizontalScrollOffset();
		final int scrollY = computeVerticalScrollOffset();
		invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
	}

	public void setDurationExiteTime(int durationExiteTime) {
		this.durationExiteTime = durationExiteTime;
	}

	public void setDurationEnterTime(int durationEnterTime) {
		this.durationEnterTime = durationEnterTime;
	}

}
