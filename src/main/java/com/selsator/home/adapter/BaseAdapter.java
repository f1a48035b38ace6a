package com.selsator.home.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items of type T. Subclasses give getCount, getItemId and getView; those that
 * keep their rows elsewhere override getItem and addDate too.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected List<T> list = new ArrayList<T>();

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	/**
	 * Appends the rows and redraws the list.
	 */
	public boolean addDate(List<T> data) {
		boolean added = list.addAll(data);
		notifyDataSetChanged();
		return added;
	}
}
