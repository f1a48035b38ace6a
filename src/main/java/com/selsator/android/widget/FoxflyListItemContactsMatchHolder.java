/*
 * Holder for a phone-book match row. It inflates the layout once, keeps the icon, both text lines
 * and the action control, and tags the row with itself for reuse through getTag().
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Inflates one phone-book match row (icon, two lines, action button).
 */
public class FoxflyListItemContactsMatchHolder {
	public View view;
	public ImageView userIcon;
	public TextView firstLineText;
	public TextView secondLineText;
	public TextView button;

	public FoxflyListItemContactsMatchHolder(Context context) {
		view = View.inflate(context, R.layout.foxfly_list_item_contacts_match, null);
		userIcon = (ImageView) view.findViewById(R.id.foxfly_match_icon);
		firstLineText = (TextView) view.findViewById(R.id.foxfly_match_first_line);
		secondLineText = (TextView) view.findViewById(R.id.foxfly_match_second_line);
		// Read as a TextView, so the layout may use either a Button or a plain text view here.
		button = (TextView) view.findViewById(R.id.foxfly_match_button);
		// A recycled row leads back to its holder through this tag.
		view.setTag(this);
	}
}
