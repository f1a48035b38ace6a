package com.sina.mgp.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/** null when the text is not a JSON object */
	public static JSONObject parse2JSONObject(String text) {
		try {
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}
}
