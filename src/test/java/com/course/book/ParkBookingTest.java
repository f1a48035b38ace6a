/*
 * Covers a park's details screen, booking one of its agent prices through CompleteOrderActivity,
 * the pay-reminder dialog, the result and pay screens, cancelling from the order details, and the
 * year given to a day already past. parkIntent builds the extras that the details screen reads.
 * bookingIntent books price row n on a Monday and returns the form intent, submit fills a name,
 * adds a player and sends the form, and waitDialog waits for an AlertDialog. In these cases row 0
 * is an online-payment price and row 1 is paid at the park.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.mark.ShopTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A park's agent prices, booking one, the booking result with its pay screen (jobs 3, 6 and 9). */
public class ParkBookingTest extends ShopTestBase {

	/**
	 * The 07:00 time extra is what the booking appends to the dated text.
	 */
	static Intent parkIntent(String date) {
		return new Intent().putExtra("name", "海湾高尔夫俱乐部").putExtra("ballParkId", "101").putExtra("date", date)
				.putExtra("time", "07:00").putExtra("myAddress", "广东省深圳市福田区");
	}

	/** Books agent price row n of park 101 on a weekday: the intent the details screen starts. */
	static Intent bookingIntent(int n) throws Exception {
		// The Monday date must offer at least two agent price rows, so both rows 0 and 1 exist.
		BallParkDetailsActivity park = start(BallParkDetailsActivity.class, parkIntent("08月17日 周一"));
		ListView prices = (ListView) park.findViewById(R.id.lv_inner);
		waitRows(prices, 2);
		row(prices, n).findViewById(R.id.book_tv).performClick();
		// The row's book button opens a confirmation popup, and that popup's own book button
		// starts the form.
		popup().findViewById(R.id.book_tv).performClick();
		return shadowOf(park).getNextStartedActivity();
	}

	/** Fills in the booking form for two players and sends it; answers the booking screen. */
	static CompleteOrderActivity submit(Intent booking) throws Exception {
		CompleteOrderActivity form = start(CompleteOrderActivity.class, booking);
		((EditText) form.findViewById(R.id.name_et)).setText("王先生");
		// add_iv raises the player count from 1 to 2.
		form.findViewById(R.id.add_iv).performClick();
		form.findViewById(R.id.ok_tv).performClick();
		return form;
	}

	@Test
	public void detailsShowThePricesOfTheDayAndBookTheChosenOne() throws Exception {
		// The Saturday prices 980 and 900 differ from the 680 on Wednesday, so picking a new date
		// must reload the price list.
		BallParkDetailsActivity park = start(BallParkDetailsActivity.class, parkIntent("2015年08月22日 周六"));
		assertTrue(waitText(park, "0755-00000001"));
		assertTrue(text(park), text(park).contains("¥980.0") && text(park).contains("¥900.0") && text(park).contains("果岭草"));

		park.findViewById(R.id.date_tv).performClick();
		String weekday = pick("周三");
		assertTrue(waitText(park, "¥680.0"));
		row((ListView) park.findViewById(R.id.lv_inner), 0).findViewById(R.id.book_tv).performClick();
		assertTrue(text(park), texts(popup()).contains("由绿茵代理提供"));
		assertTrue(texts(popup()).contains(park.getString(R.string.online_payment)));
		popup().findViewById(R.id.book_tv).performClick();

		Intent booking = shadowOf(park).getNextStartedActivity();
		assertEquals(CompleteOrderActivity.class.getName(), booking.getComponent().getClassName());
		// The form date is the picked weekday with a year prefix and the 07:00 time after it.
		assertTrue(booking.getStringExtra("date"), booking.getStringExtra("date").endsWith("年" + weekday + " 07:00"));
		assertEquals("¥680.0", booking.getStringExtra("price"));
		// The park details path sends 1; bargain details send 2.
		assertEquals("1", booking.getStringExtra("fromWhichActivity"));
		assertEquals("海湾高尔夫俱乐部有限公司", booking.getStringExtra("parkType"));
	}

	@Test
	public void aBookingIsPlacedForThePlayersAndOpensTheResult() throws Exception {
		signInAgent();
		CompleteOrderActivity form = submit(bookingIntent(0));
		// Two players at 680 gives 2 × 680 = 1360.
		assertEquals("¥1360.0", ((android.widget.TextView) form.findViewById(R.id.total_prices_tv)).getText().toString());
		waitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.online_Pay_reminder), shadowOf(dialog).getMessage().toString());
		// The negative button continues without paying and still opens the result screen.
		press(DialogInterface.BUTTON_NEGATIVE);

		Intent result = shadowOf(form).getNextStartedActivity();
		assertEquals(BookSuccessActivity.class.getName(), result.getComponent().getClassName());
		// Submitting also stores the signed-in mobile in preferences as the booking phone.
		assertEquals("13800000003", PreferencesUtil.getBookTel());
		JSONObject order = orders(3).getJSONObject(0);
		assertEquals(2, order.getIntValue("goodsNum"));
		assertEquals(1360.0, order.getDoubleValue("orderAmount"), 0);
		assertEquals("111", order.getString("goodsSn"));
		assertEquals("王先生", order.getString("consignee"));
		assertEquals("1", order.getString("invoiceNo"));
		// payStatus 0 means that no payment was recorded.
		assertEquals(0, order.getIntValue("payStatus"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/order/create"));
	}

	@Test
	public void aBookingNeedsANameAndASignedInUser() throws Exception {
		// No one signs in here, so once a name is filled the form must send the user to
		// LoginActivity instead of ordering.
		CompleteOrderActivity form = start(CompleteOrderActivity.class, bookingIntent(1));
		form.findViewById(R.id.ok_tv).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Pressing minus at one player keeps the count at 1, which is the lower bound.
		form.findViewById(R.id.minus_iv).performClick();
		assertEquals("1", ((EditText) form.findViewById(R.id.PeopleNum_tv)).getText().toString());

		((EditText) form.findViewById(R.id.name_et)).setText("王先生");
		((EditText) form.findViewById(R.id.phone_et)).setText("13900000000");
		form.findViewById(R.id.ok_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// No order may be created; orders(3) may be null or empty when there is none, so either is
		// accepted.
		assertTrue(orders(3) == null || orders(3).isEmpty());
	}

	@Test
	public void anOnlinePriceOffersPayingWhichLeavesTheOrderUnpaid() throws Exception {
		signInAgent();
		CompleteOrderActivity form = submit(bookingIntent(0));
		waitDialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		BookSuccessActivity done = follow(form, BookSuccessActivity.class);
		assertTrue(text(done), text(done).contains("预定成功!") && text(done).contains("2人 ¥1360.0"));

		done.findViewById(R.id.go_pay_tv).performClick();
		PayActivity pay = follow(done, PayActivity.class);
		assertTrue(text(pay), text(pay).contains("海湾高尔夫俱乐部") && text(pay).contains("待支付"));
		pay.findViewById(R.id.go_pay_tv).performClick();
		// The pay button on PayActivity leaves the order unpaid and says so in a toast.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("订单仍为待支付"));
		JSONObject order = orders(3).getJSONObject(0);
		assertEquals(0, order.getIntValue("payStatus"));
		// The myOrder summary counts this booking as the one unpaid order.
		assertEquals(1, api("order/myOrder", "orderType", "3", "orderStatus", "1", "pageIndex", "1").getIntValue("nopay"));
	}

	@Test
	public void aBookingCancelledFromItsDetailsIsNoLongerOfferedForPaying() throws Exception {
		signInAgent();
		CompleteOrderActivity form = submit(bookingIntent(0));
		waitDialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		// The result screen is kept as a controller so that it can be paused while the details
		// screen is open and resumed after the cancel.
		ActivityController<BookSuccessActivity> result = Robolectric.buildActivity(BookSuccessActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		BookSuccessActivity done = result.get();
		done.findViewById(R.id.order_details_tv).performClick();
		result.pause();
		BallParkOrderDetailsActivity details = follow(done, BallParkOrderDetailsActivity.class);
		assertTrue(waitText(details, "0755-00000001"));
		details.findViewById(R.id.cancel_order_tv).performClick();
		assertTrue(waitToast("取消订单成功!"));
		details.onBackPressed();
		// Resuming after the order was cancelled is what must make the result screen finish.
		result.resume();
		assertTrue(text(done), done.isFinishing());
	}

	@Test
	public void aPayAtTheParkBookingWaitsForTheServiceDesk() throws Exception {
		signInAgent();
		CompleteOrderActivity form = submit(bookingIntent(1));
		waitDialog();
		// A row 1 booking shows the pay-at-park reminder instead of the online one.
		assertEquals(form.getString(R.string.local_Pay_reminder), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		BookSuccessActivity done = follow(form, BookSuccessActivity.class);
		// Pay-at-park results hide the go-pay button, and opening the details finishes the result
		// screen.
		assertEquals(View.GONE, done.findViewById(R.id.go_pay_tv).getVisibility());
		done.findViewById(R.id.order_details_tv).performClick();
		assertEquals(BallParkOrderDetailsActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void aParkWithoutPicturesStillShowsItsDetailsAndPrices() throws Exception {
		// Strips parkPics from park 101's entry in StubServer's static T table before the screen
		// loads it.
		List<JSONObject> parks = ReflectionHelpers.<Map<String, List<JSONObject>>>getStaticField(StubServer.class, "T").get("parks");
		for (JSONObject p : parks) {
			if ("101".equals(p.getString("id"))) {
				p.remove("parkPics");
			}
		}
		BallParkDetailsActivity park = start(BallParkDetailsActivity.class, parkIntent("08月19日 周三"));
		assertTrue(waitText(park, "¥680.0"));
		assertTrue(text(park), text(park).contains("深圳市南山区海湾路1号") && text(park).contains("果岭草"));
		// Without pictures the picture area is gone, but the address and prices still appear.
		assertEquals(View.GONE, park.findViewById(R.id.rl_pic).getVisibility());
	}

	/**
	 * Waits, with a limit of 10000, until any AlertDialog has been shown.
	 */
	static void waitDialog() throws Exception {
		com.mygolfs.Start.pump(10000, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	@Test
	public void aDayAlreadyPastThisYearIsBookedForNextYear() throws Exception {
		// Yesterday has passed this year; the Monday suffix is added whatever the real weekday is.
		Calendar passed = Calendar.getInstance();
		passed.add(Calendar.DAY_OF_MONTH, -1);
		String day = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(passed.getTime()) + " 周一";
		BallParkDetailsActivity park = start(BallParkDetailsActivity.class, parkIntent(day));
		ListView prices = (ListView) park.findViewById(R.id.lv_inner);
		waitRows(prices, 1);
		row(prices, 0).findViewById(R.id.book_tv).performClick();
		popup().findViewById(R.id.book_tv).performClick();
		// The year is taken from yesterday's calendar plus one, so the expected text is that year,
		// 年, the day and 07:00.
		assertEquals((passed.get(Calendar.YEAR) + 1) + "年" + day + " 07:00", shadowOf(park).getNextStartedActivity().getStringExtra("date"));
	}
}
