/*
 * Checks DateUtil's three time formats against times built relative to the current clock, so the
 * expected labels hold on any day the tests run. Weekday and date texts are computed with
 * getDateWeek or SimpleDateFormat rather than written out, so only the day words and 12-hour times
 * are fixed strings.
 */
package com.selsator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import com.mygolfs.AppTestCase;

/** How the app tells a time (job I7): the chat's day labels, the conversation list's times, the comments' "N ago". */
public class DateUtilTest extends AppTestCase {

	/** That time of the day so many days before today. */
	static Date day(int daysBack, int hour, int minute) {
		// The Calendar uses the default zone, and add rolls over month ends: going 1 day back from
		// the 1st gives the last day of the previous month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so that each date lands exactly on the minute being
		// shown.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	@Test
	public void chatTimesAreLabelledByDay() {
		// Hour 13 becomes "下午 01:05", a 12-hour clock with a zero-padded hour.
		assertEquals(" 今天 下午 01:05 ", DateUtil.getMessageListShowDate(day(0, 13, 5)));
		assertEquals(" 昨天 下午 12:00 ", DateUtil.getMessageListShowDate(day(1, 12, 0)));
		assertEquals(" 昨天 上午 09:30 ", DateUtil.getMessageListShowDate(day(1, 9, 30)));
		Date thisWeek = day(3, 20, 15);
		// Three days back falls in the weekday branch, so the label is whatever getDateWeek gives
		// for that date.
		assertEquals(" " + DateUtil.getDateWeek(thisWeek) + " 下午 08:15 ", DateUtil.getMessageListShowDate(thisWeek));
		Date older = day(30, 7, 45);
		assertEquals(" " + new SimpleDateFormat("yyyy-MM-dd").format(older) + " 上午 07:45 ", DateUtil.getMessageListShowDate(older));
	}

	@Test
	public void aMessageInYesterdaysLastMinuteIsLabelledYesterday() {
		// 23:59:30 yesterday is half a minute short of today, so it must still fall in the
		// yesterday branch.
		Date lateYesterday = new Date(day(1, 23, 59).getTime() + 30000);
		assertEquals(" 昨天 下午 11:59 ", DateUtil.getMessageListShowDate(lateYesterday));
	}

	@Test
	public void conversationTimesShowTheHourTheDayOrTheYear() {
		assertEquals("刚刚", DateUtil.getDateDescription(new Date(System.currentTimeMillis() - 3000)));
		// Midnight today is shown as a time only, with no date.
		assertEquals("00:00", DateUtil.getDateDescription(day(0, 0, 0)));
		Date yesterday = day(1, 21, 40);
		assertEquals(new SimpleDateFormat("MM-dd").format(yesterday) + " 21:40", DateUtil.getDateDescription(yesterday));
		Date lastYear = day(400, 8, 5);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(lastYear) + " 08:05", DateUtil.getDateDescription(lastYear));
	}

	@Test
	public void aCommentOfTodaySaysHowLongAgo() {
		assertEquals("刚刚", DateUtil.beforeTime(new Date(System.currentTimeMillis() - 60000)));
		// A comment from yesterday gets no "ago" text at all: the method returns null.
		assertNull(DateUtil.beforeTime(day(1, 12, 0)));
	}
}
