/*
 * Walks the bargain tee-time screens. From the course-booking home, the bargain entry must start
 * SalePriceTimeActivity with the city and a weekday that the home screen shows; the weekday tabs
 * refill the list, and a row opens the details with park, bargain, time and date extras. The
 * second case starts the details screen directly, picks a tee time inside the bargain's range and
 * books it, then checks the extras the booking form receives.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mygolfs.R;
import com.selsator.mark.ShopTestBase;

import org.junit.Test;

/** Bargain tee times by weekday and a bargain's details (jobs 4 and 5). */
public class BargainTest extends ShopTestBase {


	@Test
	public void theWeekdaysBargainsOfTheCityLeadToTheirDetails() throws Exception {
		GolfCourseBookActivity home = ParkSearchTest.home();
		home.findViewById(R.id.sale_price_tv).performClick();
		Intent asked = shadowOf(home).getNextStartedActivity();
		assertTrue(asked.getStringExtra("cityData").contains("广州"));
		// The week extra must be text that the home screen already shows, which ties the request
		// to the displayed day.
		assertTrue(text(home).contains(asked.getStringExtra("week")));
		SalePriceTimeActivity bargains = start(SalePriceTimeActivity.class, asked);
		ListView list = (ListView) bargains.findViewById(R.id.lv_public);
		assertTrue(waitText(bargains, "深圳"));
		// rbtn_3 must lead to a day without bargains, which shows the no-tee-time string, before
		// rbtn_1 brings rows back.
		bargains.findViewById(R.id.rbtn_3).performClick();
		assertTrue(waitText(bargains, getStringNoTeeTime(bargains)));
		bargains.findViewById(R.id.rbtn_1).performClick();
		waitRows(list, 1);
		assertTrue(waitText(bargains, "海湾高尔夫俱乐部"));
		assertTrue(text(bargains), text(bargains).contains("07:00-09:00") && text(bargains).contains("¥450.0") && text(bargains).contains("680.0"));
		tapRow(list, 0);
		Intent details = shadowOf(bargains).getNextStartedActivity();
		assertEquals(SalePriceTimeDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("ballParkId"));
		assertEquals("121", details.getStringExtra("bargainId"));
		assertEquals("07:00-09:00", details.getStringExtra("time"));
		// The date must be two-digit month and day followed by the Monday suffix.
		assertTrue(details.getStringExtra("date"), details.getStringExtra("date").matches("\\d\\d月\\d\\d日 周一"));
	}

	private static String getStringNoTeeTime(SalePriceTimeActivity a) {
		return a.getString(R.string.shop_no_teetime);
	}

	@Test
	public void aBargainIsBookedAtItsPriceWithinItsTimeRange() throws Exception {
		SalePriceTimeDetailsActivity bargain = start(SalePriceTimeDetailsActivity.class, new Intent().putExtra("ballParkId", "101")
				.putExtra("bargainId", "121").putExtra("name", "海湾高尔夫俱乐部").putExtra("date", "08月17日 周一")
				.putExtra("time", "07:00-09:00").putExtra("myAddress", "广东省深圳市福田区"));
		assertTrue(waitText(bargain, "¥450.0"));
		assertTrue(text(bargain).contains("07:00"));

		bargain.findViewById(R.id.time_tv).performClick();
		ListView times = (ListView) popup();
		// Five choices from 07:00 to 09:00 inclusive means steps of 30 minutes: 07:00, 07:30,
		// 08:00, 08:30, 09:00.
		assertEquals(5, times.getAdapter().getCount());
		assertEquals("09:00", times.getAdapter().getItem(4));
		pick("08:30");
		row((ListView) bargain.findViewById(R.id.lv_inner), 0).findViewById(R.id.book_tv).performClick();
		popup().findViewById(R.id.book_tv).performClick();

		Intent booking = shadowOf(bargain).getNextStartedActivity();
		assertEquals(CompleteOrderActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("450.0", booking.getStringExtra("price"));
		// The bargain details send 2 here, while the park details screen sends 1.
		assertEquals("2", booking.getStringExtra("fromWhichActivity"));
		assertEquals("07:00-09:00", booking.getStringExtra("TimeRange"));
		// The form date gains a year prefix, and the picked 08:30 is appended after two spaces.
		assertTrue(booking.getStringExtra("date"), booking.getStringExtra("date").endsWith("年08月17日 周一  08:30"));
	}
}
