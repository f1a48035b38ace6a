/*
 * Adapter over a list of maps whose "name" value decides each cell. FileUtil says whether the name
 * is a GIF. If so, its drawable becomes the cell background; otherwise the name is turned into
 * small smiley text shown in the cell.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsator.android.util.FileUtil;
import com.mygolfs.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of smileys or favourite GIFs; each map names its item under "name". A GIF shows its
 * picture, a smiley its rendered text.
 */
public class SmileyAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mItems;

	public SmileyAdapter(Context context, List<Map<String, String>> items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells come back as they were left, so each branch below resets what the other
		// one sets.
		TextView cell = (TextView) (convertView != null ? convertView : View.inflate(mContext,
				R.layout.smiley_item, null));
		// Each item map must hold a "name" entry.
		String name = getItem(position).get("name");
		if (FileUtil.isGif(mContext, name)) {
			// Clears text left behind by a reused smiley cell.
			cell.setText("");
			cell.setBackgroundResource(FileUtil.getGifResource(mContext, name));
		} else {
			// Clears a background left behind by a reused GIF cell.
			cell.setBackgroundResource(0);
			cell.setText(FileUtil.strToImageSmall(name, mContext));
		}
		return cell;
	}
}
