/* Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout around a scrolling view; pulling
 * down at its top (or up at its end) past the header's height starts a refresh and calls the listener, and
 * onRefreshComplete() ends it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/**
		 * Only three modes exist here. The library's Mode also has PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY, so a pull from the end alone can't be chosen, and BOTH is the only
		 * mode that shows the footer.
		 */
		DISABLED, PULL_FROM_START, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	protected final T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private View mTopView;

	private final int mTouchSlop;
	private float mInitialX, mInitialY;
	private int mPulling = PULL_NONE;
	private boolean mIgnoreGesture;
	private int mRefreshing = PULL_NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addHeaderAndView(mHeaderLayout, mRefreshableView);
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the header and the refreshable view; by default the header sits above the view. */
	protected void addHeaderAndView(View header, T view) {
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** A view (such as a swiping banner) on which a touch never starts a pull. */
	public void setTopView(View topView) {
		mTopView = topView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	public boolean isRefreshing() {
		return mRefreshing != PULL_NONE;
	}

	/** Ends the refresh (or load) that a pull started: the header or footer closes. */
	public void onRefreshComplete() {
		// Here the header or footer snaps shut at once, where the library scrolls it back with an
		// animation.
		mRefreshing = PULL_NONE;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulling = PULL_NONE;
			mIgnoreGesture = isOnTopView(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == PULL_NONE && !mIgnoreGesture) {
				float dy = ev.getY() - mInitialY, dx = ev.getX() - mInitialX;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
						mPulling = PULL_START;
					} else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
						mPulling = PULL_END;
					}
					if (mPulling != PULL_NONE) {
						mInitialY = ev.getY();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = PULL_NONE;
			break;
		}
		return mPulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == PULL_NONE) {
			return false;
		}
		LoadingLayout layout = mPulling == PULL_START ? mHeaderLayout : mFooterLayout;
		int distance = (int) (Math.abs(ev.getY() - mInitialY) / FRICTION);
		if ((mPulling == PULL_START) != (ev.getY() > mInitialY)) {
			distance = 0;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			layout.pull(distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulling = mPulling;
			mPulling = PULL_NONE;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= layout.getContentHeight()) {
				mRefreshing = pulling;
				layout.refreshing();
				callRefreshListener(pulling == PULL_START);
			} else {
				layout.reset();
			}
			return true;
		}
		return true;
	}

	private void callRefreshListener(boolean fromStart) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isOnTopView(MotionEvent ev) {
		if (mTopView == null || !mTopView.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		if (!mTopView.getGlobalVisibleRect(rect)) {
			return false;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		return rect.contains((int) ev.getX() + location[0], (int) ev.getY() + location[1]);
	}

	/** The header or footer: its open height follows the pull; its text tells what letting go does. */
	protected static class LoadingLayout extends FrameLayout {

		private final boolean header;
		private final TextView label;
		private final TextView lastUpdated;
		private final int contentHeight;
		private int visibleHeight;

		LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			lastUpdated = new TextView(context);
			lastUpdated.setGravity(Gravity.CENTER);
			lastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			lastUpdated.setVisibility(View.GONE);
			content.addView(label);
			content.addView(lastUpdated);
			addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight,
					header ? Gravity.BOTTOM : Gravity.TOP));
			reset();
		}

		int getContentHeight() {
			return contentHeight;
		}

		void setLastUpdatedLabel(CharSequence text) {
			lastUpdated.setText(text);
			lastUpdated.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}

		void pull(int distance) {
			// This stub uses fixed texts and shows no arrow or progress spinner. The library's
			// loading layouts take their labels from string resources and show an indicator image.
			label.setText(distance >= contentHeight ? (header ? "松开刷新" : "松开加载")
					: (header ? "下拉刷新" : "上拉加载更多"));
			setVisibleHeight(distance);
		}

		void refreshing() {
			label.setText(header ? "正在刷新..." : "正在加载...");
			setVisibleHeight(contentHeight);
		}

		void reset() {
			label.setText(header ? "下拉刷新" : "上拉加载更多");
			setVisibleHeight(0);
		}

		private void setVisibleHeight(int height) {
			if (height != visibleHeight) {
				visibleHeight = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), visibleHeight);
		}
	}
}
