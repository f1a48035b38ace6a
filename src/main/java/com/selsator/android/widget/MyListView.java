/*
 * The header row is hidden by a negative top padding equal to its height. Touch events drive a
 * state machine of DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING that changes this
 * padding and the tip text. updateHead puts the header into its resting or refreshing look. While
 * REFRESHING, pulls are ignored until the owner calls onRefreshComplete. Every touch is still
 * passed to ListView, so normal scrolling keeps working.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Pull-to-refresh list: pulling down from the top reveals a header ("下拉刷新", then "松开刷新");
 * releasing past its height calls the OnRefreshListener and shows "正在刷新..." until
 * onRefreshComplete(). The header is the list's first row (position 0).
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves at half the finger's speed. */
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsText;
	private ProgressBar progressBar;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = View.inflate(context, R.layout.my_listview_head, null);
		tipsText = (TextView) headView.findViewById(R.id.my_listview_head_tips);
		progressBar = (ProgressBar) headView.findViewById(R.id.my_listview_head_progress);
		// UNSPECIFIED measuring gives the header's natural height before layout, which is how far
		// it must be hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// If the layout reports no height, 50dp is used instead; at density 2 that is 100px.
		if (headHeight <= 0) {
			headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
					.getDisplayMetrics());
		}
		// A top padding of minus its height pushes the content out of sight, so the header takes
		// no visible space.
		headView.setPadding(0, -headHeight, 0, 0);
		// Added here in init and not selectable, it stays at position 0 ahead of every adapter
		// row.
		addHeaderView(headView, null, false);
		updateHead();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		state = DONE;
		updateHead();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only at the list's top, so a drag in mid-list just scrolls.
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began further down starts recording once the list reaches its top, and
			// that point becomes the drag's origin.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				// Example with headHeight 100: a 150px drag gives pull 75, padding -25 and
				// PULL_TO_REFRESH; a drag of 200px or more gives RELEASE_TO_REFRESH.
				int pull = (int) ((ev.getY() - startY) / RATIO);
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headView.setPadding(0, pull - headHeight, 0, 0);
					tipsText.setText(state == RELEASE_TO_REFRESH ? R.string.mylistview_release : R.string.mylistview_pull);
				} else if (state != DONE) {
					// Dragging back above the starting point collapses the header again.
					state = DONE;
					updateHead();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes; releasing short of it just collapses
			// the header.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				updateHead();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				updateHead();
			}
			recording = false;
			break;
		default:
			break;
		}
		// The event always reaches ListView, so scrolling and clicks still happen.
		return super.onTouchEvent(ev);
	}

	private void updateHead() {
		if (state == REFRESHING) {
			// Zero padding shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.mylistview_refreshing);
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.mylistview_pull);
		}
	}
}
