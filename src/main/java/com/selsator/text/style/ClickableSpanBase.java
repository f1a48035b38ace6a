/*
 * Base for clickable text spans that keeps a context and styles its text through two overridable
 * hooks: the link color, read from a color resource, and whether to underline, which is on by
 * default.
 */
package com.selsator.text.style;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.selsator.ui.utils.ContextProvider;
import com.mygolfs.R;

public abstract class ClickableSpanBase extends ClickableSpan implements
		ContextProvider {
	private Context context;

	public ClickableSpanBase(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public boolean hasUnderline() {
		return true;
	}

	public int getLinkColor() {
		return context.getResources().getColor(R.color.link);
	}

	/**
	 * Android calls this when it draws the span, so subclasses change the look by overriding the
	 * two hooks rather than this method.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(getLinkColor());
		ds.setUnderlineText(hasUnderline());
	}
}
