package com.selsator.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Smileys and GIFs of the chat. A smiley is a code such as "[微笑]" inside the text, drawn from
 * drawable smiley_&lt;index&gt;; a GIF message is the GIF's name alone, drawn from the drawable of
 * that name. The grid lists hold maps with "name" (the code or GIF name).
 */
public class FileUtil {
	private static final String[] SMILEYS = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
			"[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]" };
	// 兔斯基
	private static final String[] GIFS = { "tusiji_1", "tusiji_2", "tusiji_3", "tusiji_4" };
	private static final String GIF_FAVORITES = "gif_favorites";

	private static List<Map<String, String>> smilyImages = new ArrayList<Map<String, String>>();
	private static List<Map<String, String>> gifFavorites = new ArrayList<Map<String, String>>();

	private static Map<String, String> item(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		return map;
	}

	private static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static void initSmiley(Context context) {
		if (smilyImages.isEmpty()) {
			for (int i = 0; i < SMILEYS.length; i++) {
				smilyImages.add(item(SMILEYS[i]));
			}
		}
	}

	public static List<Map<String, String>> getSmilyImages() {
		return smilyImages;
	}

	/**
	 * Loads the favourite GIFs; until the user keeps one, these are the GIFs of the app.
	 */
	public static void getGifFavoritesList(Context context) {
		String saved = getPreferences(context).getString(GIF_FAVORITES, null);
		String[] names = saved != null ? saved.split(",") : GIFS;
		gifFavorites.clear();
		for (String name : names) {
			if (isGif(context, name)) {
				gifFavorites.add(item(name));
			}
		}
	}

	public static List<Map<String, String>> getGifFavorites() {
		return gifFavorites;
	}

	/**
	 * Keeps a GIF among the favourites.
	 */
	public static void setFavorites(Context context, String gifName) {
		String saved = getPreferences(context).getString(GIF_FAVORITES, TextUtils.join(",", GIFS));
		List<String> names = new ArrayList<String>(Arrays.asList(saved.split(",")));
		if (!names.contains(gifName)) {
			names.add(gifName);
			getPreferences(context).edit().putString(GIF_FAVORITES, TextUtils.join(",", names)).commit();
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isGif(Context context, String body) {
		return body != null && Arrays.asList(GIFS).contains(body);
	}

	public static int getGifResource(Context context, String body) {
		return getDrawable(context, body);
	}

	/**
	 * The text with its smileys (or the GIF) drawn as pictures of text size.
	 */
	public static SpannableString strToImage(String text, Context context) {
		return toImage(text, context, 28);
	}

	/**
	 * As strToImage, with smaller pictures for one-line previews.
	 */
	public static SpannableString strToImageSmall(String text, Context context) {
		return toImage(text, context, 20);
	}

	private static SpannableString toImage(String text, Context context, int sizeDp) {
		SpannableString spannable = new SpannableString(text != null ? text : "");
		if (text == null) {
			return spannable;
		}
		int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
		if (isGif(context, text)) {
			setImage(spannable, context, getGifResource(context, text), 0, text.length(), size * 2);
			return spannable;
		}
		for (int i = 0; i < SMILEYS.length; i++) {
			int start = text.indexOf(SMILEYS[i]);
			while (start != -1) {
				setImage(spannable, context, getDrawable(context, "smiley_" + i), start, start + SMILEYS[i].length(),
						size);
				start = text.indexOf(SMILEYS[i], start + SMILEYS[i].length());
			}
		}
		return spannable;
	}

	private static void setImage(SpannableString spannable, Context context, int resId, int start, int end,
			int size) {
		if (resId == 0) {
			return;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, size, size);
		spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
