/* Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView with pull-to-refresh. The pull
 * header is the list's first row (not clickable), so the adapter's items start at position 1. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderAndView(View header, ListView view) {
		view.addHeaderView(header, null, false);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}
}
