/* Stand-in for PLA's MultiColumnPullToRefreshListView: a MultiColumnListView whose first row is the refresh
 * header with its "last updated" line, so the adapter's items start at position 1. No caller sets a refresh
 * listener, so the header stays closed. */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MultiColumnPullToRefreshListView extends MultiColumnListView {

	private final LinearLayout mRefreshHeader;
	private final TextView mLastUpdated;

	public MultiColumnPullToRefreshListView(Context context) {
		this(context, null);
	}

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeader = new LinearLayout(context);
		mRefreshHeader.setOrientation(LinearLayout.VERTICAL);
		mRefreshHeader.setGravity(Gravity.CENTER);
		mLastUpdated = new TextView(context);
		mLastUpdated.setGravity(Gravity.CENTER);
		mRefreshHeader.addView(mLastUpdated);
		mRefreshHeader.setVisibility(View.GONE);
		addHeaderView(mRefreshHeader);
	}

	public void setShowLastUpdatedText(boolean show) {
		mLastUpdated.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
