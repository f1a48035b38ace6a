/*
 * Holder for a checkable two-line row. It inflates the layout once, keeps its icon, two texts and
 * check control, and tags the row with itself so an adapter can reuse it through getTag().
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Inflates one checkable two-line row (icon, two texts, check box).
 */
public class FoxflyListItem2CheckedHolder {
	public View view;
	public ImageView icon;
	public TextView text1;
	public TextView text2;
	public CompoundButton check;

	public FoxflyListItem2CheckedHolder(Context context) {
		view = View.inflate(context, R.layout.foxfly_list_item_2_checked, null);
		icon = (ImageView) view.findViewById(R.id.foxfly_item_icon);
		text1 = (TextView) view.findViewById(R.id.foxfly_item_text1);
		text2 = (TextView) view.findViewById(R.id.foxfly_item_text2);
		// Typed as CompoundButton, so the layout may use any checkable button, such as a CheckBox,
		// for this id.
		check = (CompoundButton) view.findViewById(R.id.foxfly_item_check);
		// Lets a recycled row return its holder without new findViewById calls.
		view.setTag(this);
	}
}
