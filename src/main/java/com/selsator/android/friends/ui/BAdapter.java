package com.selsator.android.friends.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the friend-circle adapters: keeps the context and an inflater. Subclasses hold their
 * own rows, so getItem hands back the position, as CoverListActivity's adapter does.
 */
public abstract class BAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;

	public BAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
