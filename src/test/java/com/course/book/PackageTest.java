/*
 * Checks the package flow from the course-booking home to the package order form, and placing an
 * order from it. orderForm goes through the city list, the park's packages and the package
 * details, asserting each screen's text, and returns the form that both cases use. The ordering
 * case signs in as the agent and checks that a missing arrival time is refused. It then picks the
 * second package type, adds a person and chooses a day, and verifies the order the server
 * recorded.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.selsator.mark.ShopTestBase;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Browsing the packages of the city and ordering one (jobs 7 and 8). */
public class PackageTest extends ShopTestBase {

	/** The package screens from the city list to the order form of the park's first package. */
	static CompleteOrderPackageActivity orderForm() throws Exception {
		GolfCourseBookActivity home = ParkSearchTest.home();
		home.findViewById(R.id.packages_tv).performClick();
		SelectionPackagesActivity city = follow(home, SelectionPackagesActivity.class);
		ListView parks = (ListView) city.findViewById(R.id.lv_refresh);
		waitRows(parks, 2);
		// Two park rows are expected, and one park name fragment must be absent; row 1, the second
		// row, is the park whose packages are opened.
		assertTrue(text(city), text(city).contains("海湾高尔夫俱乐部") && text(city).contains("¥1580.0") && !text(city).contains("山景"));
		tapRow(parks, 1);
		SelectionPackagesChildActivity park = follow(city, SelectionPackagesChildActivity.class);
		ListView packages = (ListView) park.findViewById(R.id.lv_public);
		waitRows(packages, 1);
		assertTrue(text(park), text(park).contains("海湾两天一晚") && text(park).contains("绿茵代理"));
		tapRow(packages, 0);
		SelectionPackagesDetailsActivity details = follow(park, SelectionPackagesDetailsActivity.class);
		assertTrue(waitText(details, "两场球、酒店一晚、早餐"));
		assertTrue(text(details), text(details).contains("单人间  ¥1880.0") && text(details).contains("由绿茵代理提供"));
		details.findViewById(R.id.book_tv).performClick();
		return follow(details, CompleteOrderPackageActivity.class);
	}

	@Test
	public void theCitysPackagesLeadToTheOrderForm() throws Exception {
		CompleteOrderPackageActivity form = orderForm();
		// The form starts on the double standard room at 1580, not on the single room that the
		// details listed at 1880.
		assertTrue(text(form), text(form).contains("双人标准间  ¥1580.0") && text(form).contains("由绿茵代理提供"));
	}

	@Test
	public void aPackageOrderIsPlacedForTheChosenTypeAndDay() throws Exception {
		signInAgent();
		CompleteOrderPackageActivity form = orderForm();
		form.findViewById(R.id.ok_commit_tv).performClick();
		// Sending with no arrival time chosen must stop at this toast.
		assertEquals("到达时间不能为空", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.package_type_tv).performClick();
		ListView types = (ListView) popup().findViewById(R.id.lv_package);
		// Row 1 of the type popup switches to the single room at 1880, which is the goodsPrice
		// checked below.
		row(types, 1).findViewById(R.id.frends_count).performClick();
		form.findViewById(R.id.add_iv).performClick();
		// Two people at 1880 each gives 2 × 1880 = 3760.
		assertEquals("¥3760.0", ((TextView) form.findViewById(R.id.total_prices_tv)).getText().toString());
		focus(form, form.findViewById(R.id.name_et));
		((EditText) form.findViewById(R.id.name_et)).setText("王先生");
		form.findViewById(R.id.arrival_time_tv).performClick();
		// pick returns the chosen day's text, which is reused to build the expected goodsAttr.
		String day = pick("周");
		form.findViewById(R.id.ok_commit_tv).performClick();

		Intent done = waitStarted(form);
		assertEquals(BookSuccessActivity.class.getName(), done.getComponent().getClassName());
		JSONObject order = orders(3).getJSONObject(0);
		assertEquals(1880.0, order.getDoubleValue("goodsPrice"), 0);
		assertEquals(3760.0, order.getDoubleValue("orderAmount"), 0);
		// goodsAttr is the current year, 年, the picked day and 09:00, so an arrival day without a
		// chosen time is recorded at 09:00.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年" + day + " 09:00", order.getString("goodsAttr"));
		assertEquals("3", order.getString("invoiceNo"));
		assertEquals("131", order.getString("goodsSn"));
		assertEquals(1, order.getIntValue("payType"));
		assertEquals("13800000003", order.getString("mobile"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/order/create"));
	}
}
