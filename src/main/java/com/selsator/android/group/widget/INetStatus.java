package com.selsator.android.group.widget;

import android.content.Context;

public interface INetStatus {


	/**
	 * Called when the error view is clicked.
	 */
	public static interface RetryListener {
		void onRetry();
	}
	/**
	 * Show loading view and hide other.
	 */
	void loadding();

	/**
	 * Show empty view and hide other.
	 */
	void empty();

	/**
	 * Show content view and hide other.
	 */
	void sucess();

	/**
	 * Show error view and hide other.
	 */
	void error();

	/**
	 * Sets the listener called when the error view is clicked.
	 *
	 * @param listener called to retry loading
	 */
	void setRetryListener(RetryListener listener);

	/**
	 * Same signature as View.getContext, so a View implementing this needs no extra code.
	 */
	Context getContext();
}
