/*
 * Exercises the goods-order screens from end to end, driving them against the stub server. Orders
 * are created with the order/create API in placed(), moved along with StubServer.shipOrder or the
 * order/received API, and then shown by opening the tab screen on a chosen tab. Each test clicks
 * buttons in the list rows and checks the result in three ways: by toasts, by the screens the
 * activity starts (opened with follow), and by the server's stored orders read back through
 * orders(1), which lists newest first. Row positions given to row and tapRow count the list's
 * header, so order index i is adapter position i + 1. Every test signs in as the agent first,
 * because the API calls act for the signed-in user.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.friends.ui.FriendsFeedTest;
import com.selsator.android.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** My goods orders by state, their row actions, an order's details with its parcel, reviewing one (jobs 26 to 28). */
public class ShopOrdersTest extends ShopTestBase {

	/** A goods order placed as the order form sends it; payType 0 is paid on delivery, 1 online; more: other fields, key, value ... */
	static OrderBean placed(int payType, String... more) throws Exception {
		// Field names and values alternate in this array. The only field the caller picks here is
		// payType. goodsSn 143 is the goods whose comments a later review check reads back under
		// goodsId 143.
		String[] kv = {"orderType", "1", "goodsImage", "http://cdn.example/server_api/static/goods/143.jpg",
				"goodsNum", "1", "goodsPrice", "199.0", "goodsAttr", "尺码:M", "goodsName", "速干球衫", "goodsSn", "143", "postscript", "",
				"consignee", "王先生", "address", "广东省 深圳市-福田区福华路1号", "mobile", "13800000003", "goodsAmount", "199.0", "shippingFee", "0.0",
				"orderAmount", "199.0", "payType", payType + "", "isSnapUp", "0", "foxId", "3"};
		// Joins the fixed pairs and the caller's extra pairs into one varargs array, then posts
		// it. The response's data string is parsed into an OrderBean, so tests get the server's
		// orderId and createTime.
		return JSON.parseObject(api("order/create", Stream.of(kv, more).flatMap(Arrays::stream).toArray(String[]::new)).getString("data"), OrderBean.class);
	}

	/** The orders screen on tab n (0 待付款, 1 待收货, 2 待评价, 3 全部), with that tab's list once it has rows. */
	static Activity tab(int n, int rows) throws Exception {
		// Every call starts a new tab screen. With these extras it must open on tab index 1, as
		// the next line checks, and only then does the test switch to tab n.
		MarkOrderTabMAinActivity tabs = start(MarkOrderTabMAinActivity.class, new Intent().putExtra("ORDER", "2").putExtra("WX", "WX"));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		tabs.getTabHost().setCurrentTab(n);
		// The list lives in the activity hosted inside the current tab, not in the tab host, so
		// the inner page is fetched after the switch.
		Activity page = Start.currentPage(tabs);
		// Waits for rows + 1 adapter entries because the adapter counts a header. For example,
		// tab(1, 1) waits until the count reaches 2.
		waitRows(list(page), rows + 1);
		return page;
	}

	/**
	 * Reads the count badge (main_activity_count) from the indicator view of the tab spec
	 * registered under the given tag.
	 */
	static String badge(TabHost host, String tab) {
		return ((TextView) shadowOf(shadowOf(host).getSpecByTag(tab)).getIndicatorAsView().findViewById(R.id.main_activity_count)).getText().toString();
	}

	/**
	 * Unwraps the pull-to-refresh widget to reach its inner ListView, whose adapter includes the
	 * header row.
	 */
	static ListView list(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.glof_refreshListview)).getRefreshableView();
	}

	/**
	 * The row index is zero-based, so row + 1 skips the header. The row view is built fresh by the
	 * adapter, and a click on it runs the adapter's listeners without the row being on screen.
	 */
	static View button(Activity page, int row, int id) {
		return row(list(page), row + 1).findViewById(id);
	}

	@Test
	public void theTabsCountTheOrdersAndAnUnpaidOneCanBePaidOrCancelled() throws Exception {
		signInAgent();
		// One online-paid order that still awaits payment and one cash-on-delivery order. The
		// badges below therefore read 1, 1, 0 and 2, where the 2 belongs to the tag that counts
		// every order.
		placed(1);
		placed(0);
		Activity unpaid = tab(0, 1);
		// The static field holds the tab screen that tab() just started. The returned page is only
		// the inner tab activity.
		MarkOrderTabMAinActivity tabs = MarkOrderTabMAinActivity.markOrderTabMAinActivity;
		TabHost host = tabs.getTabHost();
		assertEquals("1", badge(host, "One"));
		assertEquals("1", badge(host, "Two"));
		assertEquals("0", badge(host, "Three"));
		assertEquals("2", badge(host, "Four"));
		assertTrue(texts(row(list(unpaid), 1)).contains("实付:¥199.0"));

		((TextView) button(unpaid, 0, R.id.go_play)).performClick();
		// Only the intent is checked; the payment screen is not started. The whole order travels
		// as the serializable extra orderbean.
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(MarkSelePlayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("速干球衫", ((OrderBean) pay.getSerializableExtra("orderbean")).goodsName);

		button(unpaid, 0, R.id.quxiao).performClick();
		assertTrue(waitToast("取消订单成功!"));
		// Because orders() lists newest first, the online order placed first sits at index 1.
		// After the cancel its orderStatus is 2.
		assertEquals(2, orders(1).getJSONObject(1).getIntValue("orderStatus"));
	}

	@Test
	public void aShippedOrderShowsItsParcelAndIsReceived() throws Exception {
		signInAgent();
		OrderBean order = placed(0);
		// Shipping the cash-on-delivery order on the server puts it under 待收货, which is tab 1.
		StubServer.shipOrder(order.orderId, "shunfeng", "SF1000");
		Activity shipped = tab(1, 1);
		assertTrue(texts(row(list(shipped), 1)).contains("确认收货"));
		tapRow(list(shipped), 1);
		OrderDetailActivity details = follow(shipped, OrderDetailActivity.class);
		assertTrue(waitText(details, "已发货"));
		// Passing the screen text as the assertion message shows the whole screen when the check
		// fails. The order time must match DateUtil.Times applied to the server's createTime.
		assertTrue(text(details), text(details).contains("支付方式:货到付款") && text(details).contains("收货人:王先生") && text(details).contains("↓")
				&& text(details).contains("下单时间:" + DateUtil.Times(order.createTime)));

		// On the 待收货 tab the quxiao button is the confirm-receipt action. It asks first in a
		// dialog.
		button(shipped, 0, R.id.quxiao).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认收货?", shadowOf(confirm).getMessage().toString());
		// Receipt is confirmed through the dialog's negative button, not its positive one.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(waitToast("确认收货!"));
		JSONObject stored = orders(1).getJSONObject(0);
		// After receipt a cash-on-delivery order also counts as paid: payStatus becomes 1
		// alongside shippingStatus 2.
		assertEquals(2, stored.getIntValue("shippingStatus"));
		assertEquals(1, stored.getIntValue("payStatus"));
	}

	@Test
	public void viewLogisticsOnAShippedCashOnDeliveryOrderOpensItsDetails() throws Exception {
		signInAgent();
		OrderBean order = placed(0);
		StubServer.shipOrder(order.orderId, "shunfeng", "SF1000");
		Activity shipped = tab(1, 1);
		// The same go_play button that opens payment on the unpaid tab reads 查看物流 here and leads
		// to the details screen instead.
		TextView logistics = (TextView) button(shipped, 0, R.id.go_play);
		assertEquals("查看物流", logistics.getText().toString());
		logistics.performClick();
		OrderDetailActivity details = follow(shipped, OrderDetailActivity.class);
		// The details screen must receive the very order of that row, matched by orderId.
		assertEquals(order.orderId, ((OrderBean) details.getIntent().getSerializableExtra("orderbean")).orderId);
		assertTrue(waitText(details, "已发货"));
	}

	@Test
	public void aTabShownAgainIsTheOneItsRowsRefresh() throws Exception {
		signInAgent();
		StubServer.shipOrder(placed(0).orderId, "shunfeng", "SF1000");
		Activity shipped = tab(1, 1);
		// 待收货 → 待付款 → 待收货: the tab host pauses the page it leaves and resumes the one it shows
		TabHost host = MarkOrderTabMAinActivity.markOrderTabMAinActivity.getTabHost();
		// Reads the activity's private Instrumentation by reflection so the test can make the
		// pause and resume calls around each tab switch itself.
		Instrumentation pages = ReflectionHelpers.getField(shipped, "mInstrumentation");
		pages.callActivityOnPause(shipped);
		host.setCurrentTab(0);
		// Pauses the 待付款 page that the switch to tab 0 brought up, before going back to tab 1.
		pages.callActivityOnPause(Start.currentPage(MarkOrderTabMAinActivity.markOrderTabMAinActivity));
		host.setCurrentTab(1);
		pages.callActivityOnResume(shipped);
		button(shipped, 0, R.id.quxiao).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(waitToast("确认收货!"));
		// Confirming receipt empties 待收货 of its only order. The resumed page must reload and show
		// the shop_no_order text, which happens only if the refresh reaches the page shown again.
		assertTrue(text(shipped), waitText(shipped, shipped.getString(R.string.shop_no_order)));
	}

	@Test
	public void aReceivedOrderIsReviewedAndCanThenBeDeleted() throws Exception {
		signInAgent();
		OrderBean order = placed(0);
		StubServer.shipOrder(order.orderId, "shunfeng", "SF1000");
		// Marking the order received through the API puts it under 待评价, which is tab 2.
		api("order/received", "orderId", order.orderId + "");
		Activity toReview = tab(2, 1);
		button(toReview, 0, R.id.quxiao).performClick();
		CommentActivity review = follow(toReview, CommentActivity.class);
		// A first submit happens before any rating or text is entered. The test then picks the
		// zhong_button rating and writes text before submitting again.
		review.findViewById(R.id.sure_tex).performClick();
		review.findViewById(R.id.zhong_button).performClick();
		((EditText) review.findViewById(R.id.comment_ed)).setText("尺码偏小");
		review.findViewById(R.id.sure_tex).performClick();
		assertTrue(waitToast("评论成功!"));
		assertTrue(review.isFinishing());
		assertEquals(1, orders(1).getJSONObject(0).getIntValue("isComment"));
		// Reads goods 143's comments with commentType 2, the type under which this test looks for
		// its review. The common field must equal 2.
		JSONObject comments = api("golfgoods/clistComment", "goodsId", "143", "commentType", "2", "pageIndex", "1");
		assertEquals(2, comments.getIntValue("common"));
		assertTrue(comments.toJSONString().contains("尺码偏小"));

		Activity all = tab(3, 1);
		// On 全部 the go_play button of a reviewed order deletes it.
		button(all, 0, R.id.go_play).performClick();
		assertTrue(waitToast("删除订单成功!"));
		assertTrue(orders(1).isEmpty());
	}

	@Test
	public void aReviewSentFromAllLeavesAllListingEveryOrder() throws Exception {
		signInAgent();
		// Eleven orders are one more than the first page holds, so tab(3, 10) waits for ten rows
		// plus the header.
		for (int i = 0; i < 11; i++) {
			OrderBean order = placed(0);
			StubServer.shipOrder(order.orderId, "shunfeng", "SF1000");
			api("order/received", "orderId", order.orderId + "");
		}
		Activity all = tab(3, 10);
		ListView rows = list(all);
		// a pull-up brings the second page
		FriendsFeedTest.pullUp((PullToRefreshListView) all.findViewById(R.id.glof_refreshListview));
		// Twelve entries means all eleven orders plus the header.
		waitRows(rows, 12);
		// The adapter object is kept so that the wait below can spot a reload by a new adapter
		// instance rather than by a row count.
		Object shown = rows.getAdapter();
		button(all, 0, R.id.quxiao).performClick();
		CommentActivity review = follow(all, CommentActivity.class);
		((EditText) review.findViewById(R.id.comment_ed)).setText("尺码偏小");
		review.findViewById(R.id.sure_tex).performClick();
		assertTrue(waitToast("评论成功!"));
		// the page shown reloads: still 全部, from its first page (ten rows and the header)
		Start.pump(10000, () -> rows.getAdapter() != shown);
		// The count is eleven, not twelve, so the order that the pull-up brought is gone after the
		// reload.
		assertEquals(11, rows.getAdapter().getCount());
	}

	@Test
	public void theParcelIsStampedWithTheTimeItShipped() throws Exception {
		signInAgent();
		// an order made two days before it ships
		long made = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		// createTime is sent as an extra field pair, so the order appears to have been made two
		// days earlier.
		OrderBean order = placed(0, "createTime", made + "");
		// The shipping moment is captured just before the order is shipped on the server.
		long shipped = System.currentTimeMillis();
		StubServer.shipOrder(order.orderId, "shunfeng", "SF1000");
		Activity page = tab(1, 1);
		tapRow(list(page), 1);
		OrderDetailActivity details = follow(page, OrderDetailActivity.class);
		View parcel = details.findViewById(R.id.del_rel_01);
		assertTrue(waitText(parcel, "已发货"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Compares days only. For example, with an order made on day D-2 and shipped on day D, the
		// parcel must show D's yyyy-MM-dd and must not show D-2's.
		assertTrue(text(details), Start.screenText(parcel).contains(day.format(new Date(shipped))) && !Start.screenText(parcel).contains(day.format(new Date(made))));
	}

	@Test
	public void aSnapUpOrderIsReviewedUnderItsGoods() throws Exception {
		signInAgent();
		PlaceOrderTest.addAddress();
		MarkPredetermineActivity buy = PlaceOrderTest.buy(GoodsDetailsTest.snapUp(151));
		PlaceOrderTest.pickAddress(buy);
		buy.findViewById(R.id.zhufu_rel_02).performClick();
		buy.findViewById(R.id.buy_tv).performClick();
		// The order went through once the order screen has started another screen, so the order
		// list is read only after that.
		waitStarted(buy);
		// This takes the newest goods order, which is the snap-up order just placed.
		int orderId = orders(1).getJSONObject(0).getIntValue("orderId");
		StubServer.shipOrder(orderId, "shunfeng", "SF1000");
		api("order/received", "orderId", orderId + "");
		Activity toReview = tab(2, 1);
		button(toReview, 0, R.id.quxiao).performClick();
		CommentActivity review = follow(toReview, CommentActivity.class);
		((EditText) review.findViewById(R.id.comment_ed)).setText("手感柔软");
		review.findViewById(R.id.sure_tex).performClick();
		assertTrue(waitToast("评论成功!"));
		// The review must be listed under goodsId 144 with commentType 1, although the snap-up was
		// built from 151.
		assertTrue(api("golfgoods/clistComment", "goodsId", "144", "commentType", "1", "pageIndex", "1").toJSONString().contains("手感柔软"));
	}
}
