package com.selsator.android.widget;

import android.widget.BaseAdapter;

/**
 * Base of the contact list adapters: each subclass keeps its rows and hands them out typed.
 */
public abstract class FoxflyAdapter<T> extends BaseAdapter {

	@Override
	public abstract T getItem(int position);
}
