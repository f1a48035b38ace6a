/* Stand-in for android-wheel's WheelView: a picker showing a few items of its adapter around the current one;
 * dragging or flinging turns it, and it comes to rest on the item nearest the middle. */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Draws each item as plain centred text between two grey lines, fading with distance from the
 * middle, whereas android-wheel lays out the adapter's item views under shadows and a centre
 * drawable. The row height here is twice the adapter's text size, not the height of a measured
 * item view.
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 300;

	private ArrayWheelAdapter<?> mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	/** How far the wheel has turned past the current item, in pixels (positive = towards the next items). */
	private int mOffset;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinFlingVelocity;
	private float mLastY;
	private int mLastScrollerY;
	private boolean mScrolling;
	private boolean mJustifying;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mScroller.forceFinished(true);
		mOffset = 0;
		if (mCurrentItem >= getItemsCount()) {
			mCurrentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to the item; the changing listeners hear of it when it differs from the current one. */
	public void setCurrentItem(int index) {
		if (getItemsCount() == 0) {
			return;
		}
		// An index outside the items is clamped here to the nearest end. android-wheel, when not
		// cyclic, ignores such a call and keeps the current item.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		mScroller.forceFinished(true);
		mOffset = 0;
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private float textSize() {
		return mAdapter != null ? mAdapter.getTextSizePx() : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
		mTextPaint.setTextSize(textSize());
		float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			float y = centerY + (i - mCurrentItem) * itemHeight - mOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
			mTextPaint.setColor(i == mCurrentItem && mOffset == 0 ? Color.BLACK : Color.DKGRAY);
			mTextPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			canvas.drawText(mAdapter.getItemText(i).toString(), centerX, y + baseline, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mScroller.forceFinished(true);
			mJustifying = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			scrollBy((int) (mLastY - event.getY()));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mScrolling && Math.abs(velocity) > mMinFlingVelocity) {
				mLastScrollerY = 0;
				int range = getItemsCount() * itemHeight();
				mScroller.fling(0, 0, 0, (int) -velocity, 0, 0, -range, range);
				postInvalidateOnAnimation();
			} else if (mScrolling) {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Turns the wheel by delta pixels, changing the current item each time a whole item has passed. */
	private void scrollBy(int delta) {
		int itemHeight = itemHeight();
		mOffset += delta;
		int steps = mOffset / itemHeight;
		int target = mCurrentItem + steps;
		mOffset -= steps * itemHeight;
		if (target < 0) {
			target = 0;
			mOffset = 0;
		} else if (target >= getItemsCount()) {
			target = getItemsCount() - 1;
			mOffset = 0;
		}
		if ((target == 0 && mOffset < 0) || (target == getItemsCount() - 1 && mOffset > 0)) {
			mOffset = 0;
		}
		if (target != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = target;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, target);
			}
		}
		invalidate();
	}

	/** Turns to the nearest item. */
	private void justify() {
		int itemHeight = itemHeight();
		int distance = -mOffset;
		if (mOffset > itemHeight / 2) {
			distance = itemHeight - mOffset;
		} else if (mOffset < -itemHeight / 2) {
			distance = -itemHeight - mOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		mJustifying = true;
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollBy(y - mLastScrollerY);
			mLastScrollerY = y;
			if (mScroller.isFinished()) {
				afterScroller();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void afterScroller() {
		if (mJustifying || mOffset == 0) {
			mOffset = 0;
			finishScrolling();
			invalidate();
		} else {
			justify();
		}
	}
}
