/*
 * Keeps one inflated row per holder and tags the holder on the row's root view, so a recycled row
 * yields the same holder. Child views are found once and cached by id, and each setter fills a
 * view and returns the holder so calls can be chained.
 */
package com.selsator.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.mgp.sdk.ImageDisplayer;

/**
 * Row holder of CommonAdapter: inflates the row once, keeps its views by id, and fills them.
 */
public class ViewHolder {
	/**
	 * Child views by id. A lookup that found null is stored as null, so the next getView for that
	 * id searches again.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// With attachToRoot false the parent only supplies layout params; the list adds the row
		// itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * The holder of a recycled row, or a new row when there is none.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The recycled view must be a row this class inflated, or the tag is not a ViewHolder and
		// the cast fails. layoutId is not checked here, so every row of one adapter must share one
		// layout.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the position changes; the cached child views stay valid because the row itself is
		// the same.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type throws ClassCastException where the
		// caller assigns the result.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setText(int viewId, String text, View.OnClickListener listener) {
		TextView view = getView(viewId);
		view.setText(text);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setButtonText(int viewId, String text) {
		Button view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageDisplayer.load(view, url);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url, View.OnClickListener listener) {
		ImageView view = getView(viewId);
		ImageDisplayer.load(view, url);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageView view = getView(viewId);
		ImageDisplayer.load(view, url, options, listener);
		return this;
	}
}
