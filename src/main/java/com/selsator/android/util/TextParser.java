/*
 * Collects styled runs in one SpannableStringBuilder: each append styles only the characters it
 * adds, and parse hands the whole builder to a TextView. Calls chain because append returns this.
 */
package com.selsator.android.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds one text from pieces that each have their own size (px) and colour.
 */
public class TextParser {
	private SpannableStringBuilder builder = new SpannableStringBuilder();

	public TextParser append(String text, int size, int color) {
		// A null piece adds no text and sets no span.
		if (text == null) {
			return this;
		}
		int start = builder.length();
		builder.append(text);
		// EXCLUSIVE_EXCLUSIVE stops later appends from widening this span. For example, after "ab"
		// then "cd", the first spans cover 0–2 and the second 2–4.
		builder.setSpan(new AbsoluteSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public void parse(TextView textView) {
		textView.setText(builder);
	}
}
