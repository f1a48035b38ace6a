package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Inflates one cell of a settings/"more" grid (icon above text) and keeps its views.
 */
public class SettingsItemHolder {
	public View view;
	public TextView textView;
	public ImageView imageView;

	public SettingsItemHolder(Context context) {
		view = View.inflate(context, R.layout.settings_grid_item, null);
		textView = (TextView) view.findViewById(R.id.settings_item_text);
		imageView = (ImageView) view.findViewById(R.id.settings_item_image);
		view.setTag(this);
	}
}
