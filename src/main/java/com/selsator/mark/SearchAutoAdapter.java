/*
 * Lists saved search-history entries, each with a delete icon, and shows a clear-all button on the
 * last row; with no entries it reports a single row holding only a no-history message. Every click
 * goes to a DelDis that carries the row's position and entry. It updates both the in-memory list
 * and the '|'-separated history string kept in PreferencesUtil, so the two stay in step.
 */
package com.selsator.mark;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAutoAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchAutoData> list;

	public SearchAutoAdapter(Context mContext, List<SearchAutoData> list) {
		this.mContext = mContext;
		this.list = list;

	}

	public int getCount() {
		// Reports one row for an empty list so that getView can show the placeholder instead of a
		// blank list.
		return list.size() == 0 ? 1 : list.size();

	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoHolder holder = null;
		if (convertView == null) {
			// Views are inflated once per row and cached in an AutoHolder tag. A recycled row may
			// carry visibility from another state, so each branch below sets the visibility of the
			// views it uses.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
			holder = new AutoHolder();
			holder.content = (TextView) convertView.findViewById(R.id.history_tv);
			holder.addButton = (TextView) convertView.findViewById(R.id.tv_clear_history);
			holder.delImage = (ImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (AutoHolder) convertView.getTag();
		}
		if (list.size() == 0) {
			holder.delImage.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addButton.setText("暂无历史记录");

		} else {
			SearchAutoData data = list.get(position);
			holder.content.setVisibility(View.VISIBLE);
			holder.delImage.setVisibility(View.VISIBLE);
			holder.content.setText(data.getContent());
			holder.delImage.setOnClickListener(new DelDis(position, data));
			// Only the last row shows the clear-all button (a reused row shows it again). Every other row hides it.
			if (list.size() > 0 && position == list.size() - 1) {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.addButton.setText("清空历史记录");
				holder.addButton.setOnClickListener(new DelDis(position, data));
			} else {
				holder.addButton.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Handles both the row's delete icon and the clear-all button, told apart by the clicked
	 * view's id; the position and entry are captured when the row is bound.
	 */
	class DelDis implements OnClickListener {
		public int position;
		public SearchAutoData cString;

		public DelDis(int position, SearchAutoData cString) {
			this.position = position;
			this.cString = cString;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_iv: {
				// The in-memory list is updated by position, while the stored string is updated by
				// matching text.
				list.remove(position);
				notifyDataSetChanged();
				// 删除单个内容
				String s = PreferencesUtil.getSearchHistory();
				// Example: stored "a|b|c|" splits into a, b, c, since split drops the trailing
				// empty entry; deleting b removes only its first match and writes back "a|c|",
				// with each entry followed by '|'.
				String[] str = s.split("\\|");
				ArrayList<String> history = new ArrayList<String>(Arrays.asList(str));
				if (history.size() > 0) {
					for (int i = 0; i < history.size(); i++) {
						if (cString.getContent().equals(history.get(i))) {
							history.remove(i);
							break;
						}
					}
				}
				if (history.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < history.size(); i++) {
						sb.append(history.get(i) + "|");
					}
					PreferencesUtil.setSearchHistory(sb.toString());
					Log.e("保存删除后的数据*****", "sb.toString():" + sb.toString());
				} else if (history.size() <= 0) {
					// With nothing left, the stored history becomes an empty string.
					PreferencesUtil.setSearchHistory("");
					Log.e("保存删除后的数据**222***", "sb.toString():");
				}

				break;
			}
			case R.id.tv_clear_history:
				// 清空list
				list.clear();
				notifyDataSetChanged();
				// 清空缓存
				PreferencesUtil.cleanSearchHistory();

				break;

			}

		}
	}

	private class AutoHolder {
		TextView addButton;
		TextView content;
		ImageView delImage;
	}

}
