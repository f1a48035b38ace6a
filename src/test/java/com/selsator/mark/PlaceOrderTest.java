/*
 * Drives the order form with a goods bean from GoodsDetailsTest's helpers through attribute
 * choice, quantity, delivery address and payment. It then reads the orders the server stored
 * through orders(1). Helpers wait for the attribute area to fill or hide, tick a value in an
 * attribute grid, and pick an address by running the address screen the form asks for and handing
 * its result back. Tests cover pay on delivery, online payment that leaves the order unpaid,
 * required attributes and address with the last choice kept, and a snap-up's price, stock limit
 * and quantity rules.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Placing a goods order: attributes, quantity, delivery address, payment (job 23). */
public class PlaceOrderTest extends ShopTestBase {

	static MarkPredetermineActivity buy(MarkShopBean goods) throws Exception {
		final MarkPredetermineActivity buy = start(MarkPredetermineActivity.class, new Intent().putExtra("MESSAFE", goods));
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Either condition ends the wait: the attribute container has children or is not
				// VISIBLE (0). Goods whose attribute area is hidden therefore do not time out.
				return ((ViewGroup) buy.findViewById(R.id.sattr_line)).getChildCount() > 0 || buy.findViewById(R.id.sattr_line).getVisibility() != 0;
			}
		});
		return buy;
	}

	/** Ticks the attribute value in the attribute grid n, as the user taps it. */
	static void choose(Activity buy, int n, String value) {
		GridView grid = (GridView) ((ViewGroup) buy.findViewById(R.id.sattr_line)).getChildAt(n).findViewById(R.id.sttars_gredview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell's view comes from the adapter and the button whose text matches is
			// clicked, so the grid need not be laid out. Throws if no cell has the value.
			RadioButton b = (RadioButton) grid.getAdapter().getView(i, null, grid).findViewById(R.id.sttars_radiobutton);
			if (b.getText().toString().equals(value)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no " + value);
	}

	/** Picks the user's first delivery address on the address screen the order form opens. */
	static void pickAddress(MarkPredetermineActivity buy) throws Exception {
		buy.findViewById(R.id.golf_book_use).performClick();
		Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
		// Drains the plain started-activity queue too, so a later read of the form's next started
		// activity does not return the address screen.
		shadowOf(buy).getNextStartedActivity();
		AdressActivity addresses = start(AdressActivity.class, asked);
		ListView list = (ListView) addresses.findViewById(R.id.public_listview_new);
		waitRows(list, 1);
		row(list, 0).findViewById(R.id.adds_image).performClick();
		// Hands the address screen's result code and intent to the form as its activity result.
		shadowOf(buy).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
	}

	static void addAddress() throws Exception {
		api("identity/addOrUpdateUserAddress", "consignee", "王先生", "mobile", "13800000003", "address", "广东省 深圳市-福田区福华路1号");
	}

	@Test
	public void anOrderIsPlacedWithTheChosenAttributesForTheAddressAndPaidOnDelivery() throws Exception {
		signInAgent();
		addAddress();
		MarkPredetermineActivity buy = buy(GoodsDetailsTest.goods(27, 143));
		assertTrue(text(buy), text(buy).contains("尺码") && text(buy).contains("XL") && text(buy).contains("颜色"));
		choose(buy, 0, "M");
		choose(buy, 1, "黑");
		buy.findViewById(R.id.book_jia).performClick();
		// The plus button raises the quantity from 1 to 2: 2 × 199.0 gives ¥398.0, and free
		// shipping adds nothing.
		assertEquals("¥398.0", ((TextView) buy.findViewById(R.id.golf_all_money)).getText().toString());
		pickAddress(buy);
		assertEquals("广东省 深圳市-福田区福华路1号", ((EditText) buy.findViewById(R.id.golf_book_use)).getText().toString());
		((EditText) buy.findViewById(R.id.golf_book_phone)).setText("请周末送货");
		// This choice is stored as payType 0. The online-order test, which skips it, gets payType
		// 1.
		buy.findViewById(R.id.zhufu_rel_02).performClick();
		buy.findViewById(R.id.buy_tv).performClick();

		Intent next = waitStarted(buy);
		assertEquals(MarkOrderTabMAinActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("ORDER"));
		JSONObject order = orders(1).getJSONObject(0);
		// Attributes are stored as name:value pairs joined by a comma and a space, in grid order.
		assertEquals("尺码:M, 颜色:黑", order.getString("goodsAttr"));
		assertEquals(2, order.getIntValue("goodsNum"));
		assertEquals(398.0, order.getDoubleValue("orderAmount"), 0);
		assertEquals(0, order.getIntValue("payType"));
		assertEquals("王先生", order.getString("consignee"));
		assertEquals("请周末送货", order.getString("postscript"));
		assertEquals("143", order.getString("goodsSn"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/golfgoods/cgoodsAttr"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/order/create"));
	}

	@Test
	public void anOnlineOrderGoesToPayingWhichLeavesItUnpaid() throws Exception {
		signInAgent();
		addAddress();
		MarkPredetermineActivity buy = buy(GoodsDetailsTest.goods(26, 142));
		pickAddress(buy);
		buy.findViewById(R.id.buy_tv).performClick();
		Intent next = waitStarted(buy);
		assertEquals(MarkSelePlayActivity.class.getName(), next.getComponent().getClassName());
		MarkSelePlayActivity pay = start(MarkSelePlayActivity.class, next);
		// 1599.0 plus the 20.0 shipping fee gives ¥1619.0.
		assertTrue(text(pay), text(pay).contains("一号木") && text(pay).contains("¥1619.0") && text(pay).contains("待支付"));
		pay.findViewById(R.id.go_pay_tv).performClick();
		// Paying from this screen leaves the order unpaid, which payStatus 0 below confirms.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("订单仍为待支付"));
		JSONObject order = orders(1).getJSONObject(0);
		assertEquals(1, order.getIntValue("payType"));
		assertEquals(0, order.getIntValue("payStatus"));
		assertEquals(20.0, order.getDoubleValue("shippingFee"), 0);
	}

	@Test
	public void anOrderNeedsEveryAttributeAndAnAddressAndCarriesTheLastChoice() throws Exception {
		signInAgent();
		MarkPredetermineActivity buy = buy(GoodsDetailsTest.goods(27, 143));
		choose(buy, 0, "M");
		// With only the size chosen, buying is refused for attributes before the address is
		// checked. After the colour is chosen, the missing address is reported instead.
		buy.findViewById(R.id.buy_tv).performClick();
		assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
		choose(buy, 1, "白");
		buy.findViewById(R.id.buy_tv).performClick();
		assertEquals("请选择您的收货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(orders(1).isEmpty());

		// The size changes to S after an earlier M, and the order carries S, the last tap.
		choose(buy, 0, "S");
		addAddress();
		pickAddress(buy);
		buy.findViewById(R.id.buy_tv).performClick();
		waitStarted(buy);
		assertEquals("尺码:S, 颜色:白", orders(1).getJSONObject(0).getString("goodsAttr"));
	}

	@Test
	public void aSnapUpIsOrderedAtItsPriceFromItsStock() throws Exception {
		signInAgent();
		addAddress();
		MarkPredetermineActivity buy = buy(GoodsDetailsTest.snapUp(151));
		TextView total = (TextView) buy.findViewById(R.id.golf_all_money);
		assertEquals("¥39.0", total.getText().toString());
		// Stock is 20 and the quantity starts at 1, so 20 taps try to reach 21 and the limit toast
		// shows. One minus then gives 19, and 19 × 39.0 gives ¥741.0.
		for (int i = 0; i < 20; i++) {
			buy.findViewById(R.id.book_jia).performClick();
		}
		assertEquals("您选择的数量已超过剩余数量!", ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.book_jian).performClick();
		assertEquals("19", ((EditText) buy.findViewById(R.id.book_edittex_count)).getText().toString());
		assertEquals("¥741.0", total.getText().toString());
		// 19 minus taps take the quantity from 19 to 0, so buying is refused with the
		// choose-quantity toast until one plus restores 1.
		for (int i = 0; i < 19; i++) {
			buy.findViewById(R.id.book_jian).performClick();
		}
		pickAddress(buy);
		buy.findViewById(R.id.zhufu_rel_02).performClick();
		buy.findViewById(R.id.buy_tv).performClick();
		assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.book_jia).performClick();
		buy.findViewById(R.id.buy_tv).performClick();
		waitStarted(buy);
		JSONObject order = orders(1).getJSONObject(0);
		assertEquals(1, orders(1).size());
		assertEquals(1, order.getIntValue("isSnapUp"));
		assertEquals("151", order.getString("goodsSn"));
		assertEquals(39.0, order.getDoubleValue("goodsPrice"), 0);
		assertEquals(39.0, order.getDoubleValue("goodsAmount"), 0);
		// The order amount of 49.0 is 10.0 above the 39.0 goods amount, whereas the free-shipping
		// shirt's order amount equals its goods total.
		assertEquals(49.0, order.getDoubleValue("orderAmount"), 0);
		// The server's remaining stock for this snap-up drops from 20 to 19 after one is ordered.
		assertTrue(GoodsDetailsTest.snapUp(151).snapupGoodBean.residueNum == 19);
		// The value read by getGridView1 is empty once the order is placed.
		assertEquals("", PreferencesUtil.getGridView1());
	}
}
