package com.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CalendarUtil;

import java.util.Calendar;

/**
 * 键盘、toast、日期/时间选择弹框和地图导航
 */
public class ToolsUtil {

	/** 隐藏键盘 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 输入框取得焦点并弹出键盘 */
	public static void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void toastShort(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void toastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 日期弹框: 从今天起 days 天, 选中的日期写入 v, 如 "08月17日 周一"(星期名取自 R.array.week,
	 * 周末价和星期匹配都靠它). 弹框显示在 parentId 的底部.
	 */
	public static void showPopData(Activity activity, int parentId, View v, int days) {
		String[] dates = new String[days];
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < days; i++) {
			dates[i] = CalendarUtil.getWeekDate(activity, calendar.getTimeInMillis());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		showPop(activity, activity.findViewById(parentId), (TextView) v, dates);
	}

	/** 开球时间弹框: 选中的时间写入 v */
	public static void showPopTime(Activity activity, View v, String[] timeArray) {
		showPop(activity, v.getRootView(), (TextView) v, timeArray);
	}

	private static void showPop(Activity activity, View parent, final TextView textView, final String[] items) {
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				activity.getResources().getDisplayMetrics().heightPixels / 2, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textView.setText(items[position]);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 用百度地图驾车导航, 从 origin 到 destination; origin 为空时百度地图从当前位置出发.
	 */
	public static void mapNavigation(Activity activity, String origin, String destination, String region) {
		StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving");
		uri.append("&region=").append(Uri.encode(region));
		if (!TextUtils.isEmpty(origin)) {
			uri.append("&origin=").append(Uri.encode(origin));
		}
		uri.append("&destination=").append(Uri.encode(destination));
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())));
		} catch (ActivityNotFoundException e) {
			toastShort(activity, "请先安装百度地图");
		}
	}
}
