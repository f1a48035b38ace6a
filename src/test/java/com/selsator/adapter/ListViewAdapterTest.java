/*
 * Creates two match orders of type 5 as the coach and cancels one. It then opens the order list
 * and waits for both rows. The unpaid row must offer payment, and clicking it starts PayActivity
 * with that order. The menu refuses to delete the unpaid order but deletes the cancelled one, and
 * a server query then returns one order.
 */
package com.selsator.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.mark.OrderBean;
import com.course.book.PayActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The match orders (job 23): each row's status, paying an unpaid one, deleting only a cancelled one. */
public class ListViewAdapterTest extends HomeTestBase {

	static int order(String name) throws Exception {
		// Type 5 with an activity date in goodsAttr; the new id is read from data.orderId so the
		// caller can cancel it.
		return api("order/create", "orderType", "5", "goodsName", name, "goodsAttr", "2030/06/01 08:00", "goodsNum", "1",
				"goodsPrice", "800", "orderAmount", "800", "goodsSn", "41", "payType", "1").getJSONObject("data").getIntValue("orderId");
	}

	/** The row of the order with that name, as the list shows it. */
	static View row(ListView list, String name) {
		// Only the rows currently laid out are searched, matched by any text they show.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Start.screenText(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		// The failure message carries the list's whole text to show what was present.
		throw new AssertionError("no row " + name + " in " + Start.screenText(list));
	}

	static ListView orders(LineTeachOrderActivity screen, int n) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_refresh);
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				// The list has header views, so its adapter is a HeaderViewListAdapter. The
				// wrapped adapter is unwrapped so that only order rows count toward n.
				return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			}
		}, n);
		Start.pump(300, null);
		return list;
	}

	@Test
	public void anUnpaidOrderIsPaidAndOnlyACancelledOneDeleted() throws Exception {
		signInCoach();
		order("城市业余公开赛");
		int cancelled = order("新年友谊赛");
		// Cancelled before the screen opens, so the list loads it with its cancelled status.
		api("order/cancel", "orderId", String.valueOf(cancelled));
		LineTeachOrderActivity screen = start(LineTeachOrderActivity.class, new Intent().putExtra("TYPE", 5));
		ListView list = orders(screen, 2);
		View unpaid = row(list, "城市业余公开赛");
		assertEquals("去付款", ((TextView) unpaid.findViewById(R.id.line_sure)).getText().toString());
		// The date shown comes from the goodsAttr set in order().
		assertEquals("活动日期: 2030/06/01 08:00", ((TextView) unpaid.findViewById(R.id.line_type)).getText().toString());
		assertEquals("已取消", ((TextView) row(list, "新年友谊赛").findViewById(R.id.line_sure)).getText().toString());

		unpaid.findViewById(R.id.line_sure).performClick();
		Intent pay = waitStarted(screen);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("城市业余公开赛", ((OrderBean) pay.getSerializableExtra("orderbean")).goodsName);

		// ll_menu is the delete action; an unpaid order is refused with a toast.
		unpaid.findViewById(R.id.ll_menu).performClick();
		assertEquals("该订单不能删除", ShadowToast.getTextOfLatestToast());
		row(list, "新年友谊赛").findViewById(R.id.ll_menu).performClick();
		assertTrue(waitToast("删除订单成功!"));
		// Of the two orders only the unpaid one is left on the server.
		assertEquals(1, api("order/myOrder", "orderType", "5", "pageIndex", "1").getJSONArray("data").size());
	}
}
