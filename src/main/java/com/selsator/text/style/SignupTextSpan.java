/*
 * A clickable span that draws its text in the white color resource instead of the base link color,
 * and keeps the base underline.
 */
package com.selsator.text.style;

import android.content.Context;
import android.view.View;

import com.mygolfs.R;

public class SignupTextSpan extends ClickableSpanBase {
	public SignupTextSpan(Context context) {
		super(context);
	}

	@Override
	public int getLinkColor() {
		return getContext().getResources().getColor(R.color.white);
	}

	@Override
	public void onClick(View widget) {
	}

}
