/*
 * Tests the swipe rows of an order list. Two orders are created through api, the list screen
 * starts, and rows are driven by synthetic touch sequences dispatched to the ListView. rows
 * collects the SwipeLayout children currently attached. drag sends a down, three moves and an up,
 * or only a down and an up for a tap. shown checks that the surface has slid left by exactly the
 * bottom view's width. Together they check that a short drag springs back, a full drag opens the
 * row, opening a second row closes the first, and a tap first closes an open row before a further
 * tap opens the order.
 */
package com.dralelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.course.book.BallParkOrderDetailsActivity;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.mark.OrderBean;

/** The swipe rows of an order list (job J12): a drag to the left shows a row's delete button, one row at a time; a tap opens the order. */
public class SwipeLayoutTest extends HomeTestBase {

	/**
	 * Only attached children of type SwipeLayout are collected, so the result reflects what the
	 * list has laid out, not every adapter item.
	 */
	static List<SwipeLayout> rows(ListView list) {
		List<SwipeLayout> rows = new ArrayList<SwipeLayout>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof SwipeLayout) {
				rows.add((SwipeLayout) list.getChildAt(i));
			}
		}
		return rows;
	}

	/** A finger on the row (near its right end; a tap near its left end), moved by dx, then lifted; the row's animation runs out. */
	static void drag(ListView list, SwipeLayout row, float dx) {
		// A drag starts 40 px in from the right edge so leftward moves stay inside the list, while
		// a tap (dx 0) starts 40 px from the left. y is the row's vertical middle.
		float x = dx == 0 ? 40 : list.getWidth() - 40, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Example with dx -90 from x 320: the moves go to 290, 260 and 230, and the up also lands
		// at 230, so the lift adds no further movement.
		float[] xs = { x, x + dx / 3, x + dx * 2 / 3, x + dx, x + dx };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			// For a tap the moves are skipped, leaving only a down and an up at the same point.
			if (dx == 0 && actions[i] == MotionEvent.ACTION_MOVE) {
				continue;
			}
			// All events share one down time and step by 20 ms, so they read as a single gesture.
			// Each event is recycled after dispatch.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(400);
	}

	static boolean shown(SwipeLayout row) {
		// The row counts as open when the surface's left edge is at minus the delete button's
		// width, for example -160 for a 160 px button.
		return row.getSurfaceView().getLeft() == -row.getBottomView().getWidth();
	}

	@Test
	public void aDraggedRowShowsItsDeleteButtonOneRowAtATime() throws Exception {
		signInCoach();
		for (String park : new String[] { "海湾球场", "山景球场" }) {
			// Each call creates an order that differs only by park name, which gives the list
			// exactly two rows.
			api("order/create", "orderType", "3", "goodsName", park, "goodsAttr", "2030/06/01 08:00", "goodsNum", "1", "goodsPrice", "600",
					"orderAmount", "600", "goodsSn", "1", "payType", "0");
		}
		LineTeachOrderActivity screen = start(LineTeachOrderActivity.class, new Intent().putExtra("TYPE", 3));
		final ListView list = (ListView) screen.findViewById(R.id.lv_refresh);
		// Polls until both rows are attached, since get(0) and get(1) below depend on that count.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 2;
			}
		});
		SwipeLayout first = rows(list).get(0), second = rows(list).get(1);
		// The drag distances below are fractions of this width, so the test follows whatever size
		// the layout gives the button. A zero width would make every drag a no-move, hence the
		// check.
		int menu = first.getBottomView().getWidth();
		assertTrue(menu > 0);

		// A drag of a third of the button's width is expected to spring back closed, leaving the
		// surface at 0.
		drag(list, first, -menu / 3f);
		assertFalse(first.isOpen());
		assertEquals(0, first.getSurfaceView().getLeft());

		drag(list, first, -menu);
		assertTrue(first.isOpen());
		assertTrue(shown(first));

		// Opening the second row must close the first, so only one row is open at a time.
		drag(list, second, -menu);
		assertTrue(second.isOpen() && shown(second));
		assertFalse(first.isOpen());
		assertEquals(0, first.getSurfaceView().getLeft());

		// The first tap only closes the open row and must start nothing. The second tap on the
		// now-closed row opens the order details.
		drag(list, second, 0);
		assertFalse(second.isOpen());
		assertEquals(0, second.getSurfaceView().getLeft());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		drag(list, second, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(BallParkOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		String name = ((OrderBean) details.getSerializableExtra("orderbean")).goodsName;
		// The order sent to the details screen must be the one whose name the tapped row shows.
		assertTrue(name, Start.screenText(second).contains(name));
	}
}
