/*
 * Shows one of four child views (loading, empty, error or content) and hides the rest, then calls
 * a subclass hook to start or stop loading feedback. Children are found by id on the first state
 * change and cached, so the id setters only matter before that point. Each INetStatus state method
 * calls toggleView with the visibilities and then the hook: loadding calls abstractStartLoadding,
 * and the other three call abstractStopLoadding.
 */
package com.selsator.android.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mygolfs.R;

/**
 *  Switches between the loading, empty, error and content views
 *  found by their ids.
 */
public abstract class AbstractLoadDataLayout extends RelativeLayout implements
		INetStatus {

	/**
	 * Default ids come from app resources; an id of -1 makes init skip that view.
	 */
	protected int errorId = R.id.public_net_error;
	protected int loadingId = R.id.public_net_loadding;
	protected int emptyId = R.id.public_net_empty;
	protected int contentId = R.id.public_net_content;

	public AbstractLoadDataLayout(Context context) {
		super(context);
	}

	public AbstractLoadDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractLoadDataLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected View errorView;
	protected View loadingView;
	protected View emptyView;
	protected View contentView;

	/**
	 * A skipped or missing id leaves its field null, and toggleView treats a null view as
	 * optional.
	 */
	private void init() {
		if (contentId != -1)
			contentView = findViewById(contentId);
		if (loadingId != -1)
			loadingView = findViewById(loadingId);
		if (emptyId != -1)
			emptyView = findViewById(emptyId);
		if (errorId != -1)
			errorView = findViewById(errorId);
	}

	/**
	 * The argument order is loading, error, content, empty; sucess passes VISIBLE third, so only
	 * the content view shows.
	 */
	private void toggleView(int loadValue, int errorValue, int contentValue,
			int emptyValue) {
		// Children attached after construction can't be found in a constructor, so the lookup
		// waits for the first state change. If no content view is found, the whole lookup runs
		// again on the next call.
		if (contentView == null)
			init();
		// Only the content view is required; the other three are skipped when null.
		if (contentView == null)
			throw new RuntimeException("please set contentId");
		contentView.setVisibility(contentValue);
		if (loadingView != null)
			loadingView.setVisibility(loadValue);
		if (errorView != null)
			errorView.setVisibility(errorValue);
		if (emptyView != null)
			emptyView.setVisibility(emptyValue);
	}

	@Override
	public void loadding() {
		toggleView(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		// The hook runs after the visibilities are set.
		abstractStartLoadding();
	}

	@Override
	public void empty() {
		toggleView(View.GONE, View.GONE, View.GONE, View.VISIBLE);
		abstractStopLoadding();
	}

	@Override
	public void sucess() {
		toggleView(View.GONE, View.GONE, View.VISIBLE, View.GONE);
		abstractStopLoadding();
	}

	@Override
	public void error() {
		toggleView(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		abstractStopLoadding();
	}

	@Override
	public void setRetryListener(final RetryListener listener) {
		// This looks up the error view directly if no state change has run yet, and throws if none
		// is found.
		if (errorView == null)
			errorView = findViewById(errorId);
		if (errorView == null)
			throw new RuntimeException("please set errorId");
		// A null listener leaves any earlier click listener in place.
		if (listener != null) {
			errorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRetry();
				}
			});
		}
	}

	abstract void abstractStartLoadding();

	abstract void abstractStopLoadding();

	/**
	 * These setters affect only lookups that haven't happened yet.
	 */
	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void setLoadingId(int loadingId) {
		this.loadingId = loadingId;
	}

	public void setEmptyId(int emptyId) {
		this.emptyId = emptyId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public View getContentView() {
		return contentView;
	}

	public View getLoadingView() {
		return loadingView;
	}

	public View getEmptyView() {
		return emptyView;
	}

}
