/* Stand-in for PLA's MultiColumnListView: shows its adapter's items in columns (two by default; item i goes
 * to column i % columns) below its header rows, and calls the load-more listener when scrolled to the end. */
package com.huewu.pla.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * There are always two columns, because the constructor ignores the attributes, whereas PLA
	 * reads its column count from the plaColumnNumber attribute.
	 */
	private static final int COLUMN_COUNT = 2;

	private final LinearLayout mContent;
	private final LinearLayout mHeaders;
	private final LinearLayout[] mColumns = new LinearLayout[COLUMN_COUNT];
	private final TextView mLoadMoreFooter;
	private final List<View> mItemViews = new ArrayList<View>();

	private ListAdapter mAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoadingMore;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindItems();
		}

		@Override
		public void onInvalidated() {
			clearItems();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mHeaders = new LinearLayout(context);
		mHeaders.setOrientation(LinearLayout.VERTICAL);
		mContent.addView(mHeaders, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			columns.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		mContent.addView(columns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLoadMoreFooter = new TextView(context);
		mLoadMoreFooter.setText("正在加载...");
		mLoadMoreFooter.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mLoadMoreFooter.setPadding(padding, padding, padding, padding);
		mLoadMoreFooter.setVisibility(View.GONE);
		mContent.addView(mLoadMoreFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Adds a row above the items; header rows take the first positions. */
	public void addHeaderView(View view) {
		mHeaders.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		clearItems();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		bindItems();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** Ends the load that the load-more listener was called for; the next scroll to the end calls it again. */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mLoadMoreFooter.setVisibility(View.GONE);
	}

	/** Binds each item again into its own view and adds views for new items. */
	private void bindItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		while (mItemViews.size() > count) {
			removeItemView(mItemViews.size() - 1);
		}
		for (int i = 0; i < count; i++) {
			// Item i always goes to column i % 2, so the columns can end at very different
			// heights. PLA instead places each next item in its shortest column.
			LinearLayout column = mColumns[i % COLUMN_COUNT];
			View old = i < mItemViews.size() ? mItemViews.get(i) : null;
			// Every item gets a view and all of them stay attached. PLA, like ListView, lays out
			// only the visible rows and recycles the rest.
			View view = mAdapter.getView(i, old, column);
			if (view != old) {
				if (old != null) {
					int index = column.indexOfChild(old);
					column.removeViewAt(index);
					column.addView(view, index, itemParams());
					mItemViews.set(i, view);
				} else {
					column.addView(view, itemParams());
					mItemViews.add(view);
				}
			}
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					performItemClick(v, mHeaders.getChildCount() + position, mAdapter.getItemId(position));
				}
			});
		}
		post(new Runnable() {
			public void run() {
				invokeOnScroll();
			}
		});
	}

	private static LinearLayout.LayoutParams itemParams() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void removeItemView(int i) {
		View view = mItemViews.remove(i);
		((ViewGroup) view.getParent()).removeView(view);
	}

	private void clearItems() {
		while (!mItemViews.isEmpty()) {
			removeItemView(mItemViews.size() - 1);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt && t + getHeight() >= mContent.getHeight() && mOnLoadMoreListener != null && !mLoadingMore
				&& !mItemViews.isEmpty()) {
			mLoadingMore = true;
			mLoadMoreFooter.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public int getCount() {
		return mHeaders.getChildCount() + mItemViews.size();
	}

	@Override
	public int getFirstVisiblePosition() {
		int first = -1;
		for (int p = 0; p < getCount(); p++) {
			if (isRowVisible(p) && (first < 0 || p < first)) {
				first = p;
			}
		}
		return Math.max(first, 0);
	}

	@Override
	public int getLastVisiblePosition() {
		int last = -1;
		for (int p = 0; p < getCount(); p++) {
			if (isRowVisible(p)) {
				last = p;
			}
		}
		return last;
	}

	/** Whether any part of the row at this position is on screen. */
	private boolean isRowVisible(int position) {
		int headers = mHeaders.getChildCount();
		View view = position < headers ? mHeaders.getChildAt(position) : mItemViews.get(position - headers);
		if (view.getVisibility() == View.GONE || getHeight() == 0) {
			return false;
		}
		int top = view.getTop();
		for (View p = (View) view.getParent(); p != mContent; p = (View) p.getParent()) {
			top += p.getTop();
		}
		top += mContent.getTop();
		int bottom = top + view.getHeight();
		return bottom >= getScrollY() && top <= getScrollY() + getHeight();
	}
}
