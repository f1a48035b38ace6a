package com.dralelix;

import android.content.Context;
import android.util.AttributeSet;

import com.obteVo.RefreshListView;

/**
 * Pull-to-refresh list with load-more at the bottom, on top of RefreshListView (its refresh header
 * is row 0). With pull-load enabled the footer shows and reaching the last row loads more.
 */
public class XListView extends RefreshListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private boolean pullLoadEnable;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		setCanRefresh(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		setAutoLoadMore(enable);
		bindLoadMore();
	}

	public void setXListViewListener(final IXListViewListener listener) {
		this.listener = listener;
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		bindLoadMore();
	}

	private void bindLoadMore() {
		if (pullLoadEnable && listener != null) {
			setOnLoadListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					listener.onLoadMore();
				}
			});
		} else {
			setOnLoadListener(null);
		}
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}
}
