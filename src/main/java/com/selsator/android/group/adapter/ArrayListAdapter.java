/*
 * Keeps one private list that starts empty and is never replaced; the count, items and ids are
 * read from it, and add, addAll and remove each change it and then call notifyDataSetChanged so
 * attached views rebind.
 */
package com.selsator.android.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over an ArrayList; every change redraws the list. Subclasses supply getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the list itself, so changes made through it do not call notifyDataSetChanged and the
	 * caller must trigger the refresh.
	 */
	public List<T> getmList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when an earlier item is removed.
		return position;
	}

	public void add(T item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		if (items != null) {
			mList.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void remove(T item) {
		mList.remove(item);
		notifyDataSetChanged();
	}
}
