package com.sina.mgp.framework.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class LetterParser {
	private static Transliterator toLatin;

	/**
	 * @param simple true 时只要每个字的首字母
	 */
	public static synchronized String getSpell(String text, boolean simple) {
		if (text == null) {
			return "";
		}
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String spell = toLatin.transliterate(text.substring(i, i + 1)).trim();
			sb.append(simple && spell.length() > 0 ? spell.substring(0, 1) : spell);
		}
		return sb.toString();
	}
}
