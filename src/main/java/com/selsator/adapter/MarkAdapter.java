/*
 * Lists shop entries by name and highlights the one whose list index equals clubPosition. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. getClubPosition moves the
 * highlight to another index, and the change appears once rows are drawn again.
 */
package com.selsator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.home.adapter.BaseAdapter;
import com.selsator.mark.MarkShopBean;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

public class MarkAdapter extends BaseAdapter<Object> {
	private Context context;
	/**
	 * Index of the highlighted row. With clubPosition 2, only row 2 gets the gr_color_01 text and
	 * image colour. A value outside 0..getCount()-1 highlights nothing.
	 */
	private int clubPosition;
	private List<MarkShopBean> listCompanyObj = new ArrayList<MarkShopBean>();

	public MarkAdapter(Context context, List<MarkShopBean> listCompanyObj,
			int clubPosition) {
		this.context = context;
		// The caller's list is held by reference, so getCount and getView see later changes the
		// caller makes to it.
		this.listCompanyObj = listCompanyObj;
		this.clubPosition = clubPosition;
	}

	/**
	 * Despite its name, this only stores the new index and does not redraw the rows.
	 */
	public void getClubPosition(int clubPosition) {
		this.clubPosition = clubPosition;
	}

	@Override
	public int getCount() {
		return listCompanyObj.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mark_list, null);
			holder.radioButton = (TextView) convertView
					.findViewById(R.id.radiobutton_item);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.mark_activity_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.radioButton.setText(listCompanyObj.get(position).name);
		// Both branches set the text and image colours, so a recycled row never keeps the
		// highlight of the row it last showed.
		if (clubPosition == position) {
			holder.radioButton.setTextColor(context.getResources().getColor(
					R.color.gr_color_01));
			holder.imageView.setBackgroundColor(context.getResources()
					.getColor(R.color.gr_color_01));
		} else {
			holder.radioButton.setTextColor(context.getResources().getColor(
					R.color.one_tv_bg));
			holder.imageView.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView radioButton;
		public ImageView imageView;
	}
}
