/*
 * Turns an epoch-millisecond timestamp into a short label: a yyyy-MM-dd date once a full day has
 * passed, otherwise hours, minutes or seconds ago.
 */
package com.sina.mgp.framework.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {
	private static final String NEtWORK_01 = "1";

	public static String getTimeDisplay(Long uTimeLong, Context context) {
		return getTimeDisplay(uTimeLong, context, true);
	}

	/**
	 * uTimeLong must be non-null because it is unboxed for the Date and the subtraction.
	 */
	public static String getTimeDisplay(Long uTimeLong, Context context, boolean timeZone) {
		String time = "";
		Date getDate = new Date(uTimeLong);
		long currTime = System.currentTimeMillis();
		Date formatSysDate = new Date(currTime);

		int sysMonth = formatSysDate.getMonth() + 1;
		int sysYear = formatSysDate.getYear();

		// Each unit is truncated from the one before; for example, 3 h 25 min ago gives seconds
		// 12300, minute 205, hours 3 and day 0, so the label is 3小时前.
		long seconds = (currTime - uTimeLong) / 1000;
		long minute = seconds / 60;
		long hours = minute / 60;
		long day = hours / 24;
		long month = (day / calculationDaysOfMonth(sysYear, sysMonth));
		long year = month / 12;

		// Month and year are derived from day, so this branch is taken whenever at least one full
		// day has passed.
		if (year > 0 || month > 0 || day > 0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			time = simpleDateFormat.format(getDate);
		} else {

			if (hours > 0) {
				time = hours + "小时前"; // 返回小时描述
			} else {
				if (minute > 0) {
					time = minute + "分钟前"; // 返回分钟描述
				} else {
					// Any 1 to 59 seconds shows the fixed 1秒前; zero or negative elapsed time, such
					// as a future timestamp, falls to 1分钟前.
					if (seconds > 0) {
						time = "1秒前"; // 返回秒的描述
					} else {
						time = "1分钟前";
					}
				}
			}
		}

		return time;
	}

	public static SimpleDateFormat getFormat(String partten) {
		SimpleDateFormat format = new SimpleDateFormat(partten);
		return format;
	}

	/**
	 * February follows the Gregorian leap rule, so 2000 gives 29 and 1900 gives 28; a month
	 * outside 1 to 12 returns 0.
	 */
	private static int calculationDaysOfMonth(int year, int month) {
		int day = 0;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				day = 30;
				break;
			case 2:
				if (year % 100 == 0) {
					if (year % 400 == 0) {
						day = 29;
					} else {
						day = 28;
					}
				} else {
					if (year % 4 == 0) {
						day = 29;
					} else {
						day = 28;
					}
				}
				break;
		}
		return day;
	}
}
