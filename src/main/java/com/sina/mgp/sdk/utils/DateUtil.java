package com.sina.mgp.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 消息时间: 今天的显示时分, 昨天的显示 "昨天", 今年的显示月日, 更早的显示年月日
	 */
	public static String converTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			return "昨天";
		} else {
			pattern = "MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
