/* Stand-in for PLA's PLA_AbsListView: adds the scroll listener (scroll state and the visible rows) to
 * PLA_AdapterView. */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int IDLE_CHECK_DELAY = 80;

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean mTouching;
	private int mLastCheckedY;

	/** Sets the state to idle once the view has stopped moving after the finger left. */
	private final Runnable mIdleCheck = new Runnable() {
		public void run() {
			if (getScrollY() == mLastCheckedY) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				mLastCheckedY = getScrollY();
				postDelayed(this, IDLE_CHECK_DELAY);
			}
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** Position of the first row on screen (header rows count first). */
	public abstract int getFirstVisiblePosition();

	/** Position of the last row on screen. */
	public abstract int getLastVisiblePosition();

	/** Number of rows: header rows and the adapter's items. */
	public abstract int getCount();

	protected void invokeOnScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			mOnScrollListener.onScroll(this, first, last < first ? 0 : last - first + 1, getCount());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				setScrollState(OnScrollListener.SCROLL_STATE_FLING);
				checkIdle();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mTouching) {
			setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
		invokeOnScroll();
	}

	private void checkIdle() {
		removeCallbacks(mIdleCheck);
		mLastCheckedY = getScrollY();
		postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}
}
