/*
 * Converts between Date values, strings and relative labels for display. Day windows are built
 * from local midnight using the Date(year, month, day) constructor, and millisecond gaps are
 * divided by DAYTICKS into whole days. getDayDiff feeds isTomorrow, isOlder, isNextWeek and
 * getDateDescription, while isToday, isYesterday, isThistWeek and getDateWeek feed
 * getMessageListShowDate. Most parsers fall back to the current time on bad input, but
 * getDateFromStringParse throws and GEshiDate returns null.
 */
package com.selsator.android.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.mygolfs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * @Description:日期处理类
 * @className DateUtil
 */
public class DateUtil {
	/**
	 * One hour in milliseconds, 3,600,000, used by beforeTime.
	 */
	private static long HOURS = 60 * 60 * 1000;

	private static long MINS = 60 * 1000;

	/**
	 * One day in milliseconds, 86,400,000; dividing a gap by it truncates toward zero.
	 */
	private static long DAYTICKS = (long) 24 * (long) 60 * (long) 60 * 1000;

	/**
	 * 10,000 ms, ten seconds: getDateDescription shows "just now" for gaps below this.
	 */
	private static long TENMINTICKS = 1000 * 10;

	/**
	 * Shared by getDateFromString and getDateFromString2; -1 means not yet set.
	 */
	private static long cacheTime = -1;

	/**
	 * True for any time from today's 00:00:00 up to, but excluding, tomorrow's 00:00:00. Earlier
	 * dates and dates from tomorrow on return false.
	 */
	public static boolean isToday(Date date) {
		// getYear, getMonth and getDate pass straight back into the constructor, which yields
		// local midnight of today.
		Date today = new Date(System.currentTimeMillis());
		// 取时间
		Date todayDate = new Date(today.getYear(), today.getMonth(),
				today.getDate());
		// The constructor normalizes an out-of-range day, so the last day of a month plus one
		// rolls into the next month.
		Date tomorrowDate = new Date(today.getYear(), today.getMonth(),
				today.getDate() + 1);
		// 2、取时间差
		long todayTicks = tomorrowDate.getTime() - date.getTime();
		if (todayTicks > 0 && date.getTime() >= todayDate.getTime()) {
			return true;
		} else {
			return false; 
		}
	}

	/**
	 * 
	 * @Description: 本天以前的日期
	 * @param date
	 * @return
	 */
	public static boolean isYesterdayOrPast(Date date) {
		// True when the date lies at least one full day before tomorrow's 00:00, which means
		// yesterday or earlier.
		Date today = new Date(System.currentTimeMillis());
		// 取时间
		Date tomorrowDate = new Date(today.getYear(), today.getMonth(),
				today.getDate() + 1);
		// 2、取时间差 
		long diff = (tomorrowDate.getTime() - date.getTime()) / DAYTICKS;
		// Yesterday at 20:00 is 28 h before tomorrow's midnight, giving 1 and true; today at 08:00
		// gives 16 h, so 0 and false; a future date gives a negative gap and false.
		if (diff >= 1
				&& ((tomorrowDate.getTime() - date.getTime()) / DAYTICKS) >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A date at noon yesterday gives 36 h / one day = 1, so true. Two or more whole days
	 * back gives false.
	 */
	public static boolean isYesterday(Date date) {
		Date today = new Date(System.currentTimeMillis());
		// 取时间
		Date tomorrowDate = new Date(today.getYear(), today.getMonth(),
				today.getDate() + 1);
		// 2、取时间差
		long diff = (tomorrowDate.getTime() - date.getTime()) / DAYTICKS;
		if (diff >= 1 && diff < 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * At 10:00, a date tomorrow at 08:00 gives tomorrow 23:59 minus now, about 38 h, so 1 and
	 * true.
	 */
	public static boolean isTomorrow(Date date) {
		Date today = new Date(System.currentTimeMillis());

		long diff = getDayDiff(today, date);
		if (diff == 1) {
			return true;
		}

		return false;
	}

	/**
	 * True when the date's day ends at least 24 h after now, which means tomorrow or later; today
	 * and past days give 0 or less.
	 */
	public static boolean isOlder(Date date) {
		Date today = new Date(System.currentTimeMillis());

		long diff = getDayDiff(today, date);
		if (diff >= 1) {
			return true;
		}

		return false;
	}

	/**
	 * Covers one to six whole days before tomorrow's 00:00. Today itself gives 0 and is excluded.
	 */
	public static boolean isThistWeek(Date date) {
		Date today = new Date(System.currentTimeMillis());
		// 取时间
		Date tomorrowDate = new Date(today.getYear(), today.getMonth(),
				today.getDate() + 1);
		// 2、取时间差
		long diff = (tomorrowDate.getTime() - date.getTime()) / DAYTICKS;
		if (diff >= 1 && diff < 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Measures from the caller's reference time rather than now, accepting 7 to 13 whole days.
	 */
	public static boolean isNextWeek(Date today, Date date) {
		long diff = getDayDiff(today, date);
		if (diff >= 7 && diff < 14) {
			return true;
		}

		return false;
	}

	/**
	 * Measures from today to 23:59 on date's calendar day. Truncation makes any gap under 24 h, in
	 * either direction, count as 0. Example: at 10:00, the day after tomorrow gives 61 h 59 min,
	 * so 2.
	 */
	public static long getDayDiff(Date today, Date date) {
		// 取时间
		Date tomorrowDate = new Date(date.getYear(), date.getMonth(),
				date.getDate(), 23, 59);
		// 2、取时间差
		long diff = (tomorrowDate.getTime() - today.getTime()) / DAYTICKS;

		return diff;
	}

	public static String getDayOfMonthString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

		String dateString = sdf.format(date);
		return dateString;
	}

	public static String getDayOfYearString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * Needs the literal T, milliseconds and a numeric zone offset such as +0800, and throws
	 * ParseException on any mismatch.
	 */
	public static Date getDateFromStringParse(String date)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date date1 = sdf.parse(date);
		return date1;
	}

	/**
	 * Reads the compact form as GMT; the current time, taken before parsing, is returned when
	 * parsing fails.
	 */
	public static long getDateFromStringParseT(String date)  {
		long timestamp = System.currentTimeMillis();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMdd'T'HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date1 = sdf.parse(date);
			timestamp = date1.getTime();
		} catch (ParseException e) {

			Log.e("时间转换异常处理*****", "e:"+e);
		}
		return timestamp;
	}

	public static Date getDateFromString(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			if (!TextUtils.isEmpty(date)) {
				Date date1 = sdf.parse(date);
				// A null, empty or unparsable string returns the current time. On the first call
				// the two parses of the same text differ by 0, so cacheTime becomes 0; later calls
				// add cacheTime to the parsed time.
				if (cacheTime == -1) {
					Date date2 = sdf.parse(date);
					cacheTime = date2.getTime() - date1.getTime();
					date1 = date2;
				} else {
					date1 = new Date(date1.getTime() + cacheTime);
				}
				return date1;
			}
		} catch (ParseException e) {

		}

		return new Date();
	}

	/**
	 * Gives the same results as getDateFromString, but prints the stack trace of each parse
	 * failure before returning the current time.
	 */
	public static Date getDateFromString2(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		if (TextUtils.isEmpty(date)) {
			return new Date();
		}
		Date date1;
		try {
			date1 = sdf.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return new Date();
		}
		if (cacheTime == -1) {
			try {
				Date date2 = sdf.parse(date);
				cacheTime = date2.getTime() - date1.getTime();
				date1 = date2;
			} catch (ParseException e) {
				e.printStackTrace();
				return new Date();
			}
		} else {
			date1 = new Date(date1.getTime() + cacheTime);
		}
		return date1;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromFormat(String formate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(formate);
		} catch (ParseException e) {

		}
		return new Date();
	}

	
	public static String getDateString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String dateString = sdf.format(date);
		return dateString;
	}

	public static String getDateString2(Date d) {
		String dayofWeek = "";
		// getDay counts Sunday as 0, and each case passes getDay plus one, the Calendar numbering
		// where Sunday is 1. The result reads date, weekday name, then 24-hour time.
		switch (d.getDay()) {
		case 0:
			dayofWeek = DateUtils.getDayOfWeekString(1, 0);
			break;
		case 1:
			dayofWeek = DateUtils.getDayOfWeekString(2, 1);
			break;
		case 2:
			dayofWeek = DateUtils.getDayOfWeekString(3, 2);
			break;
		case 3:
			dayofWeek = DateUtils.getDayOfWeekString(4, 3);
			break;
		case 4:
			dayofWeek = DateUtils.getDayOfWeekString(5, 4);
			break;
		case 5:
			dayofWeek = DateUtils.getDayOfWeekString(6, 5);
			break;
		case 6:
			dayofWeek = DateUtils.getDayOfWeekString(7, 6);
			break;
		default:
			break;

		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String tempd = sdf.format(d);
		return getDateStringFromDate(d) + " " + dayofWeek + " " + tempd;
	}

	/**
	 * Uses the same weekday mapping as getDateString2; getMessageListShowDate calls it for dates
	 * within the past week.
	 */
	public static String getDateWeek(Date d) {
		String dayofWeek = "";
		switch (d.getDay()) {
		case 0:
			dayofWeek = DateUtils.getDayOfWeekString(1, 0);
			break;
		case 1:
			dayofWeek = DateUtils.getDayOfWeekString(2, 1);
			break;
		case 2:
			dayofWeek = DateUtils.getDayOfWeekString(3, 2);
			break;
		case 3:
			dayofWeek = DateUtils.getDayOfWeekString(4, 3);
			break;
		case 4:
			dayofWeek = DateUtils.getDayOfWeekString(5, 4);
			break;
		case 5:
			dayofWeek = DateUtils.getDayOfWeekString(6, 5);
			break;
		case 6:
			dayofWeek = DateUtils.getDayOfWeekString(7, 6);
			break;
		default:
			break;

		}

		return dayofWeek;
	}

	public static String getDateStringFromDate(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String dateString = sdf.format(date);
		return dateString;
	}

	public static String getMonthStringFromDate(Date date) {
		// M is unpadded, giving 3月 rather than 03月.
		SimpleDateFormat sdf = new SimpleDateFormat("M月");
		String dateString = sdf.format(date);
		return dateString;
	}

	public static String getDayStringFromDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String dateString = sdf.format(date);
		return dateString;
	}

	public static String getDateDescription(Date date) {
		Date today = new Date();
		// The arguments run from date to 23:59 today, so dayDiff is 0 for any time after 23:59
		// yesterday.
		long dayDiff = getDayDiff(date, today);

		SimpleDateFormat sdf = null;
		String descString = null;
		// Branch order: 0 to under 10 s gives "just now", a future time gives MM-dd HH:mm, dayDiff
		// 0 gives HH:mm alone, under 365 days gives MM-dd HH:mm, and anything older gives
		// yyyy-MM-dd HH:mm.
		if (today.getTime() - date.getTime() < TENMINTICKS
				&& today.getTime() - date.getTime() >= 0) {
			descString = ResourceUtil.getString(R.string.just_now);
		} else if (today.getTime() - date.getTime() < 0) {
			sdf = new SimpleDateFormat("HH:mm");
			descString = getDayOfMonthString(date);
		} else if (dayDiff == 0) {
			sdf = new SimpleDateFormat("HH:mm");
		} else if (dayDiff < 365) {
			sdf = new SimpleDateFormat("HH:mm");
			descString = getDayOfMonthString(date);
		} else {
			sdf = new SimpleDateFormat("HH:mm");
			descString = getDayOfYearString(date);
		}

		// Only the "just now" branch leaves sdf null; otherwise the time is appended after a space
		// to any date text.
		if (sdf != null) {
			if (descString == null) {
				descString = sdf.format(date);
			} else {
				descString = new StringBuilder().append(descString).append(" ")
						.append(sdf.format(date)).toString();
			}
		}

		return descString;
	}

	/**
	 * Returns a label only when the gap to tomorrow's midnight truncates to 0 days, which covers
	 * today and also the first day after that midnight; otherwise null.
	 */
	public static String beforeTime(Date date) {
		Date today = new Date(System.currentTimeMillis());
		// 取时间
		Date tomorrowDate = new Date(today.getYear(), today.getMonth(),
				today.getDate() + 1);
		// 2、取时间差
		long todayTicks = (tomorrowDate.getTime() - date.getTime()) / DAYTICKS;
		if (todayTicks == 0) {
			// Whole hours come first: 2 h 10 min gives 2小时前. Below an hour, under 10 min gives 刚刚
			// and 35 min gives 35分钟前. A future time has a negative gap and also reaches 刚刚.
			if ((today.getTime() - date.getTime()) / HOURS > 0) {
				return ((today.getTime() - date.getTime()) / HOURS) + "小时前";
			}
			if ((today.getTime() - date.getTime()) / MINS < 10) {
				return "刚刚";
			}
			return (today.getTime() - date.getTime()) / MINS + "分钟前";
		} else {
			return null;
		}
	}

	/**
	 * 消息列表中显示的时间，根据情况显示 今天 时间点> 如 今天 下午 6：00 昨天 时间点> 如 昨天 下午 6：00 本周
	 * 这周 时间点> 如 这周一 上午 8：00 其他 时间> 显示具体的时间
	 * 
	 * @param date
	 *            消息原先的时间
	 * @return 转换之后的时间
	 */
	public static String getMessageListShowDate(Date date) {
		String time = "";

		// Today and yesterday are tested before this week, so they take priority. hh prints the
		// 12-hour clock.
		if (isToday(date)) {
			// At 18:05 today this builds " 今天 下午 06:05 ", spaces included.
			StringBuffer buff = new StringBuffer();
			// 今天
			buff.append("" + " 今天");
			int hour = date.getHours();
			if (hour >= 12) {
				buff.append("" + " 下午");
			} else {
				buff.append("" + " 上午");
			}
			SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm ");
			buff.append(sdf.format(date));
			time = buff.toString();

		} else if (isYesterday(date)) {
			StringBuffer buff = new StringBuffer();
			// 昨天
			buff.append("" + " 昨天");
			int hour = date.getHours();
			if (hour >= 12) {
				buff.append("" + " 下午");
			} else {
				buff.append("" + " 上午");
			}
			SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm ");
			buff.append(sdf.format(date));
			time = buff.toString();

		} else if (isThistWeek(date)) { // 本周
			StringBuffer buff = new StringBuffer();
			// 这周
			buff.append("" + " " + getDateWeek(date));
			int hour = date.getHours();
			if (hour >= 12) {
				buff.append("" + " 下午");
			} else {
				buff.append("" + " 上午");
			}
			SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm ");
			buff.append(sdf.format(date));
			time = buff.toString();

		} else {
			// Dates older than the past week, and every date after today, reach this branch.
			StringBuffer buff = new StringBuffer();
			// 显示具体的时间
			SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd");
			buff.append(sdf.format(date));

			int hour = date.getHours();
			if (hour >= 12) {
				buff.append("" + " 下午");
			} else {
				buff.append("" + " 上午");
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat(" hh:mm ");
			buff.append(sdf1.format(date));
			time = buff.toString();
		}
		return time;
	}

	/**
	 * Parses mun as yyyy-MM-dd HH:mm:ss and labels its age in seconds, minutes, hours, days or
	 * weeks, or as MM-dd HH:mm beyond 52 weeks. Returns null if mun does not parse.
	 */
	public static String GEshiDate(String mun) {

		String NEWDATE = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Formatting now and parsing it back drops the milliseconds, so the gap is whole seconds
		// like the parsed input.
		String str = formatter.format(curDate);
		Date x;
		try {
			x = formatter.parse(mun);
			Date y;
			y = formatter.parse(str);
			long l = y.getTime() - x.getTime();

			Log.e("时间*****", String.valueOf(l));

			// A future mun gives a negative gap that lands here, e.g. -30秒前.
			if (l < 60 * 1000) {
				NEWDATE = l / 1000 + "秒前";
			} else if (l < 60 * 1000 * 60) {
				l = l / 1000;
				l = l / 60;
				NEWDATE = l + "分钟前";
			}

			else if (l < 60 * 1000 * 60 * 24) {
				// Dividing by 60, 60 and 1000 in turn equals one truncating division by 3,600,000:
				// 2 h 30 min gives 2.
				l = l / 60;
				l = l / 60;
				l = l / 1000;
				NEWDATE = l + "小时前";
			}

			else if (l < 60 * 1000 * 60 * 24 * 7) {
				l = l / 1000;
				l = l / 60;
				l = l / 60;
				l = l / 24;
				NEWDATE = l + "天前";
			}

			else if (l < 60L * 1000 * 60 * 24 * 7 * 52) {
				l = l / 1000;
				l = l / 60;
				l = l / 60;
				l = l / 24;
				l = l / 7;
				NEWDATE = l + "周前";

			}

			else {
				NEWDATE = sdf1.format(x) + " " + sdf.format(x);

			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return NEWDATE;
	}
	
	public static String Times(long time) {
		Date date=new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datesString=sdf.format(date);
		return datesString;
	}


}
