package com.selsator.android.widget;

import android.content.Context;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * A group_item row (see SpaceHolder) with the letter heading of its section above it.
 */
public class RelationViewHolder extends SpaceHolder {
	public TextView catalogoTextView;

	public RelationViewHolder(Context context) {
		super(context);
		catalogoTextView = (TextView) view.findViewById(R.id.group_item_catalog);
	}
}
