/*
 * A LinearLayout that gives any StateListDrawable it redraws enter and exit fade times of 600 ms
 * each unless changed by the setters, so state changes fade instead of switching. It then
 * invalidates the drawable's bounds shifted by the current scroll offsets.
 */
package com.sina.mgp.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 线性布局控件ColorLinearLayout2
 *
 */
@SuppressLint("NewApi")
public class ColorLinearLayout2 extends LinearLayout {
	/**
	 * Fade lengths in milliseconds, read on each invalidateDrawable call, so a new value applies
	 * from the next redraw.
	 */
	private int durationExiteTime = 600;
	private int durationEnterTime = 600;
	public ColorLinearLayout2(Context context) {
		super(context);
	}
	
	public ColorLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorLinearLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void invalidateDrawable(Drawable drawable) {
		// The fade setters exist only from API 11, so older devices go straight to the invalidate.
		if(Build.VERSION.SDK_INT >= 11){
			if(drawable instanceof StateListDrawable){
				StateListDrawable d = (StateListDrawable) drawable;
				d.setExitFadeDuration(durationExiteTime);
				d.setEnterFadeDuration(durationEnterTime);
			}
		}
		// Bounds are shifted by the scroll offsets before invalidating; for example, bounds top 10
		// with vertical offset 40 invalidates from 50.
		final Rect dirty = drawable.getBounds();
        final int scrollX = computeHorizontalScrollOffset();
        final int scrollY = computeVerticalScrollOffset();
        invalidate(dirty.left + scrollX, dirty.top + scrollY,
                dirty.right + scrollX, dirty.bottom + scrollY);
	}
	
	public void setDurationExiteTime(int durationExiteTime) {
		this.durationExiteTime = durationExiteTime;
	}
	public void setDurationEnterTime(int durationEnterTime) {
		this.durationEnterTime = durationEnterTime;
	}
}
