/*
 * Shows a one-month grid of 42 day cells with arrows to move between months and limits selection
 * to today through range days ahead. setData refills the grid from curCalendar, and
 * getIndexAndCount and setData both move curCalendar as they go. Each call leaves it on the last
 * day of the shown month, and the month arrows and setArrowEnable depend on that. Tapping an
 * enabled day writes its millis and week text to an optional result TextView and notifies an
 * optional listener.
 */
package com.ralrazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mygolfs.R;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class CalendarView extends LinearLayout implements View.OnClickListener
{
    private ImageView afterMonthImageView;
    private ImageView beforeMonthImageView;
    private TextView curDayTextView;
    private Context context;
    /**
     * 日历中日期的范围
     */
    private int range;
    /**
     * Shared cursor whose month is the one displayed. It is cloned from toDayCalendar, so it keeps
     * today's time of day, and dates compare to today by whole days.
     */
    private Calendar curCalendar;
    private Calendar toDayCalendar = Calendar.getInstance();
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private TextView resultTextView;
    private OnDayChangeListener dayChangeListener;

    public CalendarView(Context context, AttributeSet attrs, int range)
    {
        super(context, attrs);

        this.context = context;
        this.range = range;

        // Inflating with this as the root attaches the layout to this LinearLayout, so the later
        // findViewById calls on this view find its children.
        View view = View.inflate(context, R.layout.home_calendar, this);
        curDayTextView = (TextView) view.findViewById(R.id.curDayTextView);

        afterMonthImageView = (ImageView) findViewById(R.id.afterMonthImageView);
        beforeMonthImageView = (ImageView) findViewById(R.id.beforeMonthImageView);
        afterMonthImageView.setOnClickListener(this);
        beforeMonthImageView.setOnClickListener(this);

        // List order matches cell order: index n is the day cell with n in its id, and setData
        // addresses cells by that index.
        textViews.add((TextView) findViewById(R.id.day0TextView));
        textViews.add((TextView) findViewById(R.id.day1TextView));
        textViews.add((TextView) findViewById(R.id.day2TextView));
        textViews.add((TextView) findViewById(R.id.day3TextView));
        textViews.add((TextView) findViewById(R.id.day4TextView));
        textViews.add((TextView) findViewById(R.id.day5TextView));
        textViews.add((TextView) findViewById(R.id.day6TextView));
        textViews.add((TextView) findViewById(R.id.day7TextView));
        textViews.add((TextView) findViewById(R.id.day8TextView));
        textViews.add((TextView) findViewById(R.id.day9TextView));
        textViews.add((TextView) findViewById(R.id.day10TextView));
        textViews.add((TextView) findViewById(R.id.day11TextView));
        textViews.add((TextView) findViewById(R.id.day12TextView));
        textViews.add((TextView) findViewById(R.id.day13TextView));
        textViews.add((TextView) findViewById(R.id.day14TextView));
        textViews.add((TextView) findViewById(R.id.day15TextView));
        textViews.add((TextView) findViewById(R.id.day16TextView));
        textViews.add((TextView) findViewById(R.id.day17TextView));
        textViews.add((TextView) findViewById(R.id.day18TextView));
        textViews.add((TextView) findViewById(R.id.day19TextView));
        textViews.add((TextView) findViewById(R.id.day20TextView));
        textViews.add((TextView) findViewById(R.id.day21TextView));
        textViews.add((TextView) findViewById(R.id.day22TextView));
        textViews.add((TextView) findViewById(R.id.day23TextView));
        textViews.add((TextView) findViewById(R.id.day24TextView));
        textViews.add((TextView) findViewById(R.id.day25TextView));
        textViews.add((TextView) findViewById(R.id.day26TextView));
        textViews.add((TextView) findViewById(R.id.day27TextView));
        textViews.add((TextView) findViewById(R.id.day28TextView));
        textViews.add((TextView) findViewById(R.id.day29TextView));
        textViews.add((TextView) findViewById(R.id.day30TextView));
        textViews.add((TextView) findViewById(R.id.day31TextView));
        textViews.add((TextView) findViewById(R.id.day32TextView));
        textViews.add((TextView) findViewById(R.id.day33TextView));
        textViews.add((TextView) findViewById(R.id.day34TextView));
        textViews.add((TextView) findViewById(R.id.day35TextView));
        textViews.add((TextView) findViewById(R.id.day36TextView));
        textViews.add((TextView) findViewById(R.id.day37TextView));
        textViews.add((TextView) findViewById(R.id.day38TextView));
        textViews.add((TextView) findViewById(R.id.day39TextView));
        textViews.add((TextView) findViewById(R.id.day40TextView));
        textViews.add((TextView) findViewById(R.id.day41TextView));

        curCalendar = (Calendar) toDayCalendar.clone();
        setData(range);
    }

    /**
     * 用来显示点击日期对应的值。
     * 
     * @param resultTextView
     */
    public void setResultTextView(TextView resultTextView)
    {
        this.resultTextView = resultTextView;
    }

    public void setDayChangeListener(OnDayChangeListener dayChangeListener)
    {
        this.dayChangeListener = dayChangeListener;
    }

    /**
     * Clears all 42 cells and removes their listeners, so cells past the shown month don't keep
     * days from the previous month.
     */
    private void resetTextViews()
    {
        int size = textViews.size();
        for (int i = 0; i < size; i++)
        {
            setTextView(textViews.get(i), "", R.color.common_calendar_gray, R.color.common_transparent, false);
        }
    }

    public void setData(int range)
    {
        resetTextViews();
        int[] array = getIndexAndCount();
        int day = 1;
        // 设置day 0~41 TextView 中的值，共42个。
        for (int i = 0; i < array[0] + array[1]; i++)
        {
            // 小于array[0]的值为空白，不用显示。
            if (i < array[0])
            {
                setTextView(textViews.get(i), "", R.color.common_calendar_gray, R.color.common_transparent, false);
            }
            else
            {
                curCalendar.set(Calendar.DATE, day);
                TextView textView = textViews.get(i - 1);
                // The tag holds the day's millis, which onClick reads back when the cell is
                // tapped.
                textView.setTag(curCalendar.getTimeInMillis());
                String text = CalendarUtil.millis2Calendar(curCalendar.getTimeInMillis(), "dd");
                boolean enable = true;
                // 日期字体颜色
                int textColor = R.color.common_calendar_gray;
                // 默认为透明
                int bgColor = R.color.common_transparent;

                // Only -1, 0 and 1 are handled, and compareTo returns exactly these values. Past
                // days are disabled in gray, today is highlighted, and future days are checked
                // against range.
                switch (curCalendar.compareTo(toDayCalendar))
                {
                    case -1:
                        enable = false;
                        break;

                    case 0:
                        textColor = R.color.common_calendar_white;
                        bgColor = R.color.common_calendar_today_bg;
                        break;
                    case 1:
                        // E.g. with range 30, a day 30 days after today is enabled in blue, and a
                        // day 31 days after is disabled in black.
                        if (curCalendar.getTimeInMillis() - toDayCalendar.getTimeInMillis() <= range
                                * 86400000L)
                        {
                            textColor = R.color.common_calendar_blue;
                            bgColor = R.color.common_transparent;
                        }
                        else
                        {
                            enable = false;
                            textColor = R.color.common_calendar_black;
                            bgColor = R.color.common_transparent;
                        }
                        break;
                }

                setTextView(textView, text, textColor, bgColor, enable);
                day++;
            }
        }

        setArrowEnable();
        curDayTextView.setText(CalendarUtil.millis2Calendar(curCalendar.getTimeInMillis(), "yyyy年MM月"));
    }

    private void setTextView(TextView textView, String text, int textColor, int bgColor, boolean enable)
    {
        textView.setText(text);
        textView.setEnabled(enable);
        // Disabled cells get no listener, so taps on blank or out-of-range days never reach
        // onClick.
        textView.setOnClickListener(enable ? this : null);
        textView.setTextColor(getResources().getColor(textColor));
        textView.setBackgroundColor(getResources().getColor(bgColor));
    }

    /**
     * 得到一号的索引(当月第一天是星期几)和该月天数
     * 
     * @return
     */
    public int[] getIndexAndCount()
    {
        // Leaves curCalendar on the last day of the month. roll wraps from the 1st to the month's
        // final day without changing the month, e.g. a 29-day February gives count 29.
        curCalendar.set(Calendar.DATE, 1);
        // 得到1号的索引。
        int index = curCalendar.get(Calendar.DAY_OF_WEEK);
        // 将1号滚动-1天，此时curCalendar就是当月的最后一天。
        // roll() 不会改变month的值
        curCalendar.roll(Calendar.DAY_OF_MONTH, -1);
        int count = curCalendar.get(Calendar.DATE);
        return new int[] { index, count };
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.beforeMonthImageView:
                // Going to the 1st and subtracting one day lands on the last day of the previous
                // month.
                curCalendar.set(Calendar.DATE, 1);
                // 获取前一天
                curCalendar.setTimeInMillis(curCalendar.getTimeInMillis() - 86400000L);
                setData(range);
                return;
            case R.id.afterMonthImageView:
                // 获取后一天
                curCalendar.setTimeInMillis(curCalendar.getTimeInMillis() + 86400000L);
                setData(range);
                return;
        }

        if (v instanceof TextView)
        {
            if (resultTextView != null)
            {
                TextView textView = (TextView) v;
                // Only day cells with a tag reach this point, because only enabled cells have this
                // listener and setData tags each enabled cell with its millis.
                long millis = (Long) textView.getTag();
                resultTextView.setTag(millis);
                resultTextView.setText(CalendarUtil.getWeekDate(context, millis));
                Log.e("log", "-----选择的日期-----" + CalendarUtil.getWeekDate(context, millis));
            }
            if (dayChangeListener != null)
            {
                dayChangeListener.onDayChange();
            }
        }
    }

    /**
     * 设置前一月、后一月箭头是否可点击。
     */
    private void setArrowEnable()
    {
        // Measured after setData, when curCalendar sits on the last day of the shown month.
        long curMillis = curCalendar.getTimeInMillis();
        long todayMillis = toDayCalendar.getTimeInMillis();

        // 当月比当前时间早或超出今天起180天，则后一月不能点
        afterMonthImageView.setEnabled(curMillis >= todayMillis
                && curMillis <= todayMillis + 15552000000L);

        // 前一月
        int day = 1; // 第一天
        Calendar tempCalendar = (Calendar) curCalendar.clone();
        tempCalendar.set(Calendar.DATE, day);
        // Going back is allowed only when the 1st of the shown month is later than today's time,
        // so the current month can't go back before itself.
        beforeMonthImageView.setEnabled(tempCalendar.getTimeInMillis() > todayMillis);
    }

    public interface OnDayChangeListener
    {
        public void onDayChange();
    }
}
