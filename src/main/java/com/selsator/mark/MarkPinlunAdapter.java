/*
 * Adapts a growing list of MarkIdentityBean comments to mark_company rows showing avatar, name,
 * content and time. addMoreDate appends a page and refreshes the list. getView binds one item,
 * reusing row views through a ViewHolder kept in the row's tag.
 */
package com.selsator.mark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.util.DateUtil;
import com.selsator.home.adapter.BaseAdapter;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarkPinlunAdapter extends BaseAdapter<Object> {

	private List<MarkIdentityBean> listCompanyObj = new ArrayList<MarkIdentityBean>();
	private LayoutInflater inflater;
	/**
	 * Absolute time format used when DateUtil.beforeTime yields null.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public class ViewHolder {

		public ImageView company_logo_iv;
		public TextView usenameTextView, pinmessageTextView, timeTextView;
		public MarkIdentityBean pinBean;

	}

	public MarkPinlunAdapter(Activity con) {
		inflater = con.getLayoutInflater();
	}

	/**
	 * Items are only ever appended; MarkPinglunActivity starts over on refresh by creating a new
	 * adapter.
	 */
	public void addMoreDate(List<MarkIdentityBean> listCompany) {
		listCompanyObj.addAll(listCompany);
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so the view lookups run only for
		// new rows.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.mark_company, null);

			holder.company_logo_iv = (ImageView) convertView
					.findViewById(R.id.selsator_img_usericon);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_month);

			holder.pinmessageTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_message);
			holder.usenameTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_day);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pinBean = listCompanyObj.get(position);

		holder.pinmessageTextView.setText(listCompanyObj.get(position).markCommentBean.content);
		holder.usenameTextView.setText(listCompanyObj.get(position).displayName);
		// createTime is read as milliseconds since the epoch; a non-numeric value makes
		// Long.valueOf throw NumberFormatException.
		String time = DateUtil.beforeTime(new Date(Long.valueOf(listCompanyObj.get(position).createTime)));
		if (time != null) {
			holder.timeTextView.setText(time);
		} else {
			holder.timeTextView.setText(format.format(new Date(Long.valueOf(listCompanyObj.get(position).createTime))));
		}
		ImageDisplayer.load(holder.company_logo_iv, listCompanyObj.get(position).myLogo, null, null);
		return convertView;
	}
}
