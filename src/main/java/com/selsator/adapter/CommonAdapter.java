package com.selsator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over items of type T, one row of layoutId each; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public CommonAdapter(Context context, T[] mDatas, int itemLayoutId) {
		this(context, new ArrayList<T>(Arrays.asList(mDatas)), itemLayoutId);
	}

	/**
	 * Appends the rows and redraws the list.
	 */
	public void addMore(List<T> more) {
		mDatas.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * Redraws the list from its data.
	 */
	public void adapterNotify() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);
}
