/*
 * Exercises the park order details screen with orders created through the order/create API. booked
 * creates an unpaid online-payment order for two and parses its data field into an OrderBean,
 * which the first two cases pass as the orderbean extra. The cases check the displayed state and
 * fields, both call buttons and cancelling, and that the provider line opens the park details for
 * a park-price order. The last case books from a bargain and checks that the same line opens the
 * bargain details instead.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.mark.OrderBean;
import com.selsator.mark.ShopTestBase;

import org.junit.Test;

import stubserver.StubServer;

/** A park order's details: its state, the service and park phones, cancelling it (job 10). */
public class ParkOrderDetailsTest extends ShopTestBase {

	/** A booking of agent price 111 (online payment) for two, as the booking screen sends it. */
	static OrderBean booked() throws Exception {
		// goodsAmount and orderAmount are 2 × 680 = 1360; payType 1 is the online payment, and
		// mobile and foxId match the agent that each case signs in.
		return JSON.parseObject(api("order/create", "orderType", "3", "goodsPrice", "680.0", "goodsAttr", "2015年08月17日 周一 07:00",
				"goodsName", "海湾高尔夫俱乐部", "goodsSn", "111", "postscript", "", "goodsNum", "2", "consignee", "王先生", "address", "绿茵代理",
				"mobile", "13800000003", "goodsAmount", "1360.0", "orderAmount", "1360.0", "payType", "1", "invoiceCompany", "海湾高尔夫俱乐部有限公司",
				"invoiceNo", "1", "foxId", "3").getString("data"), OrderBean.class);
	}

	@Test
	public void anUnpaidBookingShowsItsDetailsAndCanBeCancelled() throws Exception {
		signInAgent();
		OrderBean order = booked();
		BallParkOrderDetailsActivity details = start(BallParkOrderDetailsActivity.class, new Intent().putExtra("orderbean", order));
		assertTrue(waitText(details, "0755-00000001"));
		String shown = text(details);
		// The empty postscript makes the screen show its no-remark text.
		assertTrue(shown, shown.contains("待支付") && shown.contains(order.orderSn) && shown.contains("果岭费、球童费、电瓶车")
				&& shown.contains("2015年08月17日 周一 07:00") && shown.contains("王先生") && shown.contains("无备注"));
		// the service phone comes by a second request of its own
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return !PreferencesUtil.getServiceTel().isEmpty();
			}
		});
		assertEquals("400-000-0000", PreferencesUtil.getServiceTel());

		// Each call button starts a tel: intent: the service number comes from preferences, the
		// park number from the loaded details.
		details.findViewById(R.id.call_service_tv).performClick();
		assertEquals("tel:400-000-0000", shadowOf(details).getNextStartedActivity().getData().toString());
		details.findViewById(R.id.call_ball_park_tv).performClick();
		assertEquals("tel:0755-00000001", shadowOf(details).getNextStartedActivity().getData().toString());

		details.findViewById(R.id.cancel_order_tv).performClick();
		// Cancelling shows the cancelled state, disables the button and sets orderStatus 2 on the
		// stored order.
		assertTrue(waitText(details, "已取消"));
		assertFalse(details.findViewById(R.id.cancel_order_tv).isEnabled());
		assertEquals(2, orders(3).getJSONObject(0).getIntValue("orderStatus"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/order/cancel"));
	}

	@Test
	public void theProviderLineOpensTheParkOfTheBooking() throws Exception {
		signInAgent();
		BallParkOrderDetailsActivity details = start(BallParkOrderDetailsActivity.class, new Intent().putExtra("orderbean", booked()));
		assertTrue(waitText(details, "0755-00000001"));
		details.findViewById(R.id.provider_tv).performClick();
		Intent park = shadowOf(details).getNextStartedActivity();
		assertEquals(BallParkDetailsActivity.class.getName(), park.getComponent().getClassName());
		assertEquals("101", park.getStringExtra("ballParkId"));
		// The date and time extras are goodsAttr's parts before and after its last space.
		assertEquals("2015年08月17日 周一", park.getStringExtra("date"));
		assertEquals("07:00", park.getStringExtra("time"));
	}

	@Test
	public void aBargainOrdersProviderLineOpensItsBargain() throws Exception {
		signInAgent();
		SalePriceTimeDetailsActivity bargain = start(SalePriceTimeDetailsActivity.class, new Intent().putExtra("ballParkId", "101")
				.putExtra("bargainId", "121").putExtra("name", "海湾高尔夫俱乐部").putExtra("date", "08月17日 周一")
				.putExtra("time", "07:00-09:00").putExtra("myAddress", "广东省深圳市福田区"));
		assertTrue(waitText(bargain, "¥450.0"));
		row((ListView) bargain.findViewById(R.id.lv_inner), 0).findViewById(R.id.book_tv).performClick();
		popup().findViewById(R.id.book_tv).performClick();
		// The bargain booking goes through the same form, dialog and result screen as park
		// bookings.
		CompleteOrderActivity form = ParkBookingTest.submit(shadowOf(bargain).getNextStartedActivity());
		ParkBookingTest.waitDialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		BookSuccessActivity done = follow(form, BookSuccessActivity.class);
		done.findViewById(R.id.order_details_tv).performClick();
		BallParkOrderDetailsActivity details = follow(done, BallParkOrderDetailsActivity.class);
		assertTrue(waitText(details, "0755-00000001"));
		details.findViewById(R.id.provider_tv).performClick();
		// For a bargain order the provider line opens the bargain details, which load the same 450
		// price.
		assertTrue(waitText(follow(details, SalePriceTimeDetailsActivity.class), "¥450.0"));
	}
}
