package com.selsator.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.huewu.pla.lib.MultiColumnListView;
import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.home.fragment.WebViewFragmentActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests of area 3 (home, travel and matches, shared UI) share. */
public abstract class HomeTestBase extends AppTestCase {

	/** The coach of the seed data (user 2). */
	public static void signInCoach() throws Exception {
		signIn("13800000002", "coach8888");
	}

	/** The home page as the launcher shows it after the splash. */
	public static HomeActivity home() throws Exception {
		return (HomeActivity) Start.currentPage(Start.launch());
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Starts the screen the activity asked for, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = waitStarted(from);
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Taps the item with that title in the page's waterfall list (R.id.water_listview), as the user would. */
	public static void tapWaterfall(View page, String title) throws Exception {
		assertTrue(waitText(page, title));
		ViewGroup content = (ViewGroup) ((MultiColumnListView) page.findViewById(R.id.water_listview)).getChildAt(0);
		ViewGroup columns = (ViewGroup) content.getChildAt(1);
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				if (Start.screenText(column.getChildAt(i)).contains(title)) {
					column.getChildAt(i).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** Taps the trip with that title in the travel screen's list: the page it opens. */
	public static Intent tapTrip(TravelMainFragment travel, String title) throws Exception {
		tapWaterfall(top(travel).getView(), title);
		Intent page = waitStarted(travel);
		shadowOf(travel).getNextStartedActivity();
		return page;
	}

	/** The page of the trip with that title, opened from the travel screen. */
	public static WebViewFragmentActivity tripPage(String title) throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		WebViewFragmentActivity page = start(WebViewFragmentActivity.class, tapTrip(travel, title));
		Start.pump(1000, null);
		return page;
	}

	/** Opens the page's floating menu (NoteButtonWindow) and touches one of its icons where it is drawn (0 link, 1 phone, 2 map). */
	public static void touchMenu(View page, int icon) {
		if (page.findViewById(R.id.link_html).getVisibility() != View.VISIBLE) {
			page.findViewById(R.id.link_menu).performClick();
			idleFor(1500);
		}
		touchMenuAt(page, icon);
	}

	/** Touches the open floating menu where an icon is drawn: its hit areas sit left of the icons' laid-out place. */
	public static void touchMenuAt(View page, int icon) {
		View menu = page.findViewById(R.id.window_menu);
		View html = page.findViewById(R.id.link_html);
		float density = page.getResources().getDisplayMetrics().density;
		float[][] at = { { html.getLeft() - 24 * density, html.getTop() - 48 * density },
				{ html.getLeft() - 56 * density, html.getTop() + 24 * density },
				{ html.getLeft() - 24 * density, html.getTop() + 88 * density } };
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[icon][0], at[icon][1], 0);
		menu.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[icon][0], at[icon][1], 0);
		menu.dispatchTouchEvent(up);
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

	/** The class name of the screen the activity started next (and takes it off the list). */
	public static String started(Activity activity) throws Exception {
		Intent next = waitStarted(activity);
		shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static String text(Activity activity) {
		return Start.screenText(activity.getWindow().getDecorView());
	}

	/** Runs the main looper until the adapter the source gives has at least n items (or 10 s pass). */
	public static <A extends Adapter> A waitItems(final Callable<A> source, final int n) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return source.call() != null && source.call().getCount() >= n;
			}
		});
		return source.call();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Lets the main looper's clock run on (animations, delayed posts). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The fragment a FrameActivity shows on top. */
	public static Fragment top(FrameActivity activity) throws Exception {
		Start.pump(200, null);
		List<Fragment> added = ReflectionHelpers.getField(activity.getSupportFragmentManager(), "mAdded");
		Fragment top = null;
		for (Fragment f : added) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				top = f;
			}
		}
		return top;
	}

	/** Pulls the view down (or up) by a long finger move, as the user pulls a list to refresh it (or for more). */
	public static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		float[] ys = { y, y + d * 60, y + d * 400, y + d * 700, y + d * 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
