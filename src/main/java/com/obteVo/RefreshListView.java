package com.obteVo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is row 0, so item positions are
 * one more than the adapter's. Pulling the header down and letting go calls onRefresh until
 * onRefreshComplete. The footer appears once a load listener is set: tapping it (or, with
 * setAutoLoadMore(true), reaching the last row) calls onLoadMore until onLoadMoreComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The finger moves the header half as far as itself. */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView headText;
	private ProgressBar headProgress;
	private int headHeight;
	private LinearLayout footView;
	private TextView footText;
	private ProgressBar footProgress;

	private int state = DONE;
	private boolean recording;
	private float startY;
	private boolean canRefresh = true;
	private boolean autoLoadMore = false;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgress.setVisibility(View.GONE);
		headText = new TextView(context);
		headText.setPadding(pad, pad, pad, pad);
		headView.addView(headProgress);
		headView.addView(headText);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footView.setGravity(Gravity.CENTER);
		footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footProgress.setVisibility(View.GONE);
		footText = new TextView(context);
		footText.setPadding(pad, pad, pad, pad);
		footText.setText("点击加载更多");
		footView.addView(footProgress);
		footView.addView(footText);
		footView.setVisibility(View.GONE);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		LinearLayout footHolder = new LinearLayout(context);
		footHolder.addView(footView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footHolder, null, false);
		super.setOnScrollListener(this);
	}

	private void setHeadPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		footView.setVisibility(loadMoreListener == null ? View.GONE : View.VISIBLE);
	}

	/** false: the header cannot be pulled. */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** true: reaching the last row loads more without a tap on the footer. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeadView();
	}

	public void onLoadMoreComplete() {
		loading = false;
		footProgress.setVisibility(View.GONE);
		footText.setText("点击加载更多");
	}

	private void loadMore() {
		if (loadMoreListener != null && !loading && state != REFRESHING) {
			loading = true;
			footProgress.setVisibility(View.VISIBLE);
			footText.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && refreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				if (recording && state != REFRESHING) {
					int dy = (int) ((ev.getY() - startY) / RATIO);
					if (dy > 0) {
						state = dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeadView();
						setHeadPadding(dy - headHeight);
						setSelection(0);
					} else if (state != DONE) {
						state = DONE;
						changeHeadView();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeadView();
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeadView();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeadView() {
		switch (state) {
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText("松开刷新");
			break;
		case REFRESHING:
			headProgress.setVisibility(View.VISIBLE);
			headText.setText("正在刷新...");
			setHeadPadding(0);
			break;
		default:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			setHeadPadding(-headHeight);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (autoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
