package com.selsator.android.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin, for sorting and searching names.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * "张三abc" gives "zhangsanabc": each Chinese character becomes its pinyin without tone or
	 * space, other characters stay as they are.
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fa5') {
				sb.append(transliterator.transliterate(String.valueOf(c)).trim());
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
