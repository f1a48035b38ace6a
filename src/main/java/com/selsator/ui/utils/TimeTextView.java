package com.selsator.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: setTimes({hours, minutes, seconds, ...}) then run() shows the time left and
 * counts it down once a second until it reaches zero or setRun(false) stops it.
 */
public class TimeTextView extends TextView implements Runnable {
	private long seconds;
	private boolean run;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimes(long[] times) {
		seconds = times[0] * 3600 + times[1] * 60 + times[2];
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
		if (!run) {
			removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		removeCallbacks(this);
		long left = Math.max(seconds, 0);
		setText(String.format("%d小时%02d分%02d秒", left / 3600, left % 3600 / 60, left % 60));
		run = left > 0;
		if (run) {
			seconds--;
			postDelayed(this, 1000);
		}
	}
}
