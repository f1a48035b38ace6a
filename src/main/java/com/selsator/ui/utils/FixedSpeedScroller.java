/*
 * Replaces the duration passed to either startScroll overload with mDuration, so every scroll this
 * scroller runs lasts the same time, however far it moves.
 */
package com.selsator.ui.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager whose page changes always take the same time.
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * Every scroll lasts this many milliseconds. No method here changes it.
	 */
	private int mDuration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
