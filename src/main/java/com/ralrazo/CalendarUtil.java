/*
 * Formats millisecond times as text by a SimpleDateFormat pattern, in the device's default time
 * zone and locale, and builds a date with its week-day name taken from the app resources.
 */
package com.ralrazo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mygolfs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarUtil
{

    /**
     * 毫秒值按 pattern 格式化, 如 "dd"、"yyyy年MM月"
     */
    public static String millis2Calendar(long millis, String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 日期加星期, 如 "08月17日 周一"; 星期名取自 R.array.week (周一在前)
     */
    public static String getWeekDate(Context context, long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        String[] weeks = context.getResources().getStringArray(R.array.week);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 and taking mod 7 maps Monday
        // 2 to 0 and Sunday 1 to 6, so a seven-entry array with Monday first is indexed directly.
        return millis2Calendar(millis, "MM月dd日") + " " + weeks[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

}
