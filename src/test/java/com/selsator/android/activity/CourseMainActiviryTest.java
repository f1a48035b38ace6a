/*
 * Tests the course tabs, the course page and booking. coursePage opens the tab host with a GOTO
 * extra naming the level, takes the shown tab's page and waits until its list has more than one
 * row. The tests read the first course at position 1. They check that the list is filtered by
 * level and that the course page loads the course by id. They also check that a signed-out buyer
 * is sent to sign-in and that book's quantity, name and total reach the PayActivity order or are
 * rejected.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.course.book.PayActivity;
import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.mark.OrderBean;
import com.selsator.type.VideoBean;

/** 课程预约: the level tabs, a level's course list, the course page, and booking it. */
public class CourseMainActiviryTest extends AppTestCase {

	/** The course tabs opened as the teaching page opens them, showing the page of the level asked for. */
	static Activity coursePage(String level) throws Exception {
		// The level passed as GOTO reappears as the page's INT extra, as the first test asserts.
		Activity host = Robolectric.buildActivity(CourseMainActiviry.class, new Intent().putExtra("GOTO", level)).setup().get();
		// The tab host embeds its pages, so the list belongs to the activity of the shown tab, not
		// to the host.
		final Activity page = Start.currentPage(host);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null before the first load, so the null check runs
				// first. At least two rows are needed because the first course sits at position 1.
				return list(page).getAdapter() != null && list(page).getAdapter().getCount() > 1;
			}
		});
		return page;
	}

	static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.lv_refresh);
	}

	@Test
	public void tabOfTheAskedLevelListsItsCourses() throws Exception {
		Activity page = coursePage("15");

		assertEquals("15", page.getIntent().getStringExtra("INT"));
		String text = Start.screenText(page.getWindow().getDecorView());
		// Level 15 lists the advanced course but not the beginner one.
		assertTrue(text, text.contains("进阶提高课") && !text.contains("零基础入门课"));
	}

	@Test
	public void courseOpensItsPageAndBuyingAsksForSignIn() throws Exception {
		Activity page = coursePage("14");
		list(page).performItemClick(null, 1, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		// The first course of level 14 has id 51 in the seeded data.
		assertEquals(51, ((VideoBean) detail.getSerializableExtra("BEAN")).id);

		CourseMainActiviryWeb web = Robolectric.buildActivity(CourseMainActiviryWeb.class, detail).setup().get();
		// The course page is loaded by the same id 51 that the list item carried.
		assertTrue(shadowOf(web.mWebview).getLastLoadedUrl().endsWith("golf/cfindCourse?Id=51"));
		assertEquals("零基础入门课", web.textView.getText().toString());
		// With no one signed in, buy leads to sign-in instead of booking.
		web.button.performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	/** Signs in, presses buy on the first course of the level and opens the booking screen it asks for. */
	private BespokeActivity book(String level) throws Exception {
		signIn("13800000003", "agent8888");
		Activity page = coursePage(level);
		ListView list = list(page);
		// The row is built off screen so that its own buy button can be pressed.
		list.getAdapter().getView(1, null, list).findViewById(R.id.buy_tv).performClick();
		Intent booking = shadowOf(page).getNextStartedActivity();
		assertEquals(BespokeActivity.class.getName(), booking.getComponent().getClassName());
		return Robolectric.buildActivity(BespokeActivity.class, booking).setup().get();
	}

	@Test
	public void bookingCreatesTheOrder() throws Exception {
		final BespokeActivity booking = book("15");
		// Two presses take the quantity from 1 to 3, as the order's goodsNum of 3 confirms.
		booking.findViewById(R.id.book_jia).performClick();
		booking.findViewById(R.id.book_jia).performClick();
		LoginActivityTest.type(booking, R.id.golf_book_use, "王小明");
		booking.findViewById(R.id.buy_tv).performClick();
		// The booking screen finishing is the sign that the order was made and payment started.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return booking.isFinishing();
			}
		});

		Intent pay = shadowOf(booking).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderBean order = (OrderBean) pay.getSerializableExtra("orderbean");
		assertEquals(3, order.goodsNum);
		// 3 courses at 2000 each give 6000. The 0.001 delta allows for a floating-point amount.
		assertEquals(6000, order.orderAmount, 0.001);
		assertEquals("王小明", order.consignee);
		// The mobile number comes from the signed-in account, not from anything typed on this
		// screen.
		assertEquals("13800000003", order.mobile);
		assertEquals("提升进阶", order.goodsAttr);
	}

	@Test
	public void quantityStopsAtFifty() throws Exception {
		BespokeActivity booking = book("14");
		// 52 presses from a quantity of 1 would reach 53 without a cap, yet the field stops at 50.
		for (int i = 0; i < 52; i++) {
			booking.findViewById(R.id.book_jia).performClick();
		}

		assertEquals("50", ((EditText) booking.findViewById(R.id.book_edittex_count)).getText().toString());
		// 50 at 1200 each gives ¥60000.0, so the total follows the capped count.
		assertEquals("¥60000.0", ((TextView) booking.findViewById(R.id.golf_all_money)).getText().toString());
	}

	@Test
	public void bookingNeedsAName() throws Exception {
		BespokeActivity booking = book("14");
		// With an empty name the screen must stay open and warn with a toast.
		LoginActivityTest.type(booking, R.id.golf_book_use, "");
		booking.findViewById(R.id.buy_tv).performClick();

		assertFalse(booking.isFinishing());
		assertEquals("请填写您的姓名!", ShadowToast.getTextOfLatestToast());
	}
}
