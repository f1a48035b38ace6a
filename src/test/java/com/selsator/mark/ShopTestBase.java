package com.selsator.mark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mygolfs.AppTestCase;
import com.mygolfs.Start;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the tests of area 6 (course booking, shop, park staff, member area) share. */
public abstract class ShopTestBase extends AppTestCase {

	/** The agent of the seed data, who buys in these tests. */
	public static void signInAgent() throws Exception {
		signIn("13800000003", "agent8888");
	}

	/** A park as the park screens receive it. */
	public static com.course.book.bean.BallParkObj park(String id) throws Exception {
		return JSON.parseObject(api("golfpark/cGetBallParkAgentPrice", "ballParkId", id).getJSONObject("data").getString("ballPark"),
				com.course.book.bean.BallParkObj.class);
	}

	/** The signed-in user's goods (1) or course (3) orders, newest first. */
	public static com.alibaba.fastjson.JSONArray orders(int orderType) throws Exception {
		return api("order/myOrder", "orderType", orderType + "", "orderStatus", "0", "pageIndex", "1").getJSONArray("data");
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Starts the screen the activity asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static String text(Activity activity) {
		return Start.screenText(activity.getWindow().getDecorView());
	}

	/** Runs the main looper until the list has at least n rows (or 10 s pass). */
	public static void waitRows(final ListView list, final int n) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	/** Runs the main looper until the activity has started another screen (or 10 s pass). */
	public static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).peekNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The list row's view (position counted as the adapter does), laid out so that it can be clicked. */
	public static View row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return v;
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the first entry of the popup list (ToolsUtil's date and time pickers) that contains the text. */
	public static String pick(String part) {
		ListView list = (ListView) popup();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String item = String.valueOf(list.getAdapter().getItem(i));
			if (item.contains(part)) {
				list.performItemClick(null, i, i);
				return item;
			}
		}
		throw new AssertionError("no " + part + " in the popup");
	}

	/** Presses a button of the alert dialog shown last (its click reaches the app through the main looper). */
	public static void press(int which) throws Exception {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Start.pump(0, null);
	}

	/** Puts the cursor in the field, as a tap does (Robolectric keeps the activity's focus apart). */
	public static void focus(Activity activity, View field) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	/** The texts of a view that is not on the screen (a list row made for the test), one a line. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			sb.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Taps a list row as the user would. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
