/*
 * Robolectric tests of booking a golf trip and reading a trip order against the stub API.
 * traveller() stores a traveller through the API, rows() waits for the traveller list to show a
 * text, and pick() chooses an item in the latest list dialog. Travellers are chosen on
 * TravelBookInfoActivity and handed back by calling receiveResult on the booking screen with the
 * intent kept from the tap, because Robolectric does not route one activity's result to another.
 * The booking test ends on the pay screen's OrderBean, and the last test builds an order through
 * the API and reads its detail screen.
 */
package com.selsator.android.activity;

import static com.selsator.android.activity.SelsatorTeachingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.course.book.PayActivity;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;
import com.selsator.home.fragment.WebViewFragmentActivity;
import com.selsator.mark.OrderBean;

/** 预订 of a trip for two travellers to the pay screen; the trip order's detail from 旅游订单. */
@Config(qualifiers = "w360dp-h640dp")
public class TraverBookActivityTest extends HomeTestBase {

	private static void traveller(String name, String preName, String sufName, String credentials, String number) throws Exception {
		// Every traveller gets the same birth date and sex. The tests' assertions show credentials
		// 2 as 护照号 and 1 as 身份证号.
		api("matchtravel/addOrUpdateTraveler", "name", name, "preName", preName, "sufName", sufName, "birth", "1990-01-01", "sex", "1",
				"credentials", credentials, "credentialsNum", number, "nationality", "中国");
	}

	/** The rows of the traveller list once it shows the text. */
	private static ListView rows(TravelBookInfoActivity screen, String text) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.SwipeListView);
		assertTrue(waitText(list, text));
		// The extra 300 ms lets the rows be laid out, since callers reach into them with
		// getChildAt.
		Start.pump(300, null);
		return list;
	}

	private static void pick(int item) throws Exception {
		// Position and id are both the item index, and no row view is passed.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
		Start.pump(200, null);
	}

	@Test
	public void aTripIsBookedForTwoTravellers() throws Exception {
		signInCoach();
		// This traveller starts with an empty name, which the test fills in through the edit
		// screen below.
		traveller("", "li", "si", "2", "E7654321");
		traveller("王五", "wang", "wu", "1", "440301198505050011");
		WebViewFragmentActivity trip = tripPage("泰国芭提雅高尔夫五日游");
		touchMenu(trip.getWindow().getDecorView(), 0);
		TraverBookActivity book = follow(trip, TraverBookActivity.class);

		tap(book.findViewById(R.id.passenger));
		// The intent is peeked, so it stays queued, and it is kept for the receiveResult call
		// further down.
		Intent choose = shadowOf(book).peekNextStartedActivity();
		TravelBookInfoActivity travellers = follow(book, TravelBookInfoActivity.class);
		ListView list = rows(travellers, "E7654321");
		// Tapping a row itself opens AddTravelInfoActivity for that traveller; ticking a traveller
		// goes through the row's checkBox1 instead.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AddTravelInfoActivity unnamed = follow(travellers, AddTravelInfoActivity.class);
		LoginActivityTest.type(unnamed, R.id.traver_info_name, "李四");
		unnamed.getRight_tv().performClick();
		assertTrue(waitToast("更新旅客信息成功!"));
		list = rows(travellers, "李四");
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		tap(travellers.findViewById(R.id.travel_sure));
		// The traveller screen's result is handed back to the booking screen by hand, paired with
		// the intent the passenger tap started.
		shadowOf(book).receiveResult(choose, Activity.RESULT_OK, shadowOf(travellers).getResultIntent());
		Start.pump(300, null);
		String shown = text(book);
		// Each ticked traveller is numbered in the booking screen, and the passport holder is
		// shown with 护照号.
		assertTrue(shown, shown.contains("(旅客1)") && shown.contains("李四") && shown.contains("护照号") && shown.contains("(旅客2)")
				&& shown.contains("王五"));
		tap(((ViewGroup) book.findViewById(R.id.traver_book_linearlayout)).getChildAt(0));
		assertEquals(TravelBookInfoActivity.class.getName(), started(book));

		LoginActivityTest.type(book, R.id.traver_book_name, "李四");
		LoginActivityTest.type(book, R.id.traver_book_phone, "13800000002");
		LoginActivityTest.type(book, R.id.traver_book_em, "lisi_wx");
		tap(book.findViewById(R.id.traver_book_data));
		// The dialog's preset choice is accepted with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(book.findViewById(R.id.traver_book_Sub));
		// This first submit has a typed account but no account type, so it is refused; pick(0)
		// below chooses the type, which the order records as 微信号.
		assertTrue(waitToast("请选择微信或QQ或填写微信或QQ号."));
		tap(book.findViewById(R.id.traver_book_em_01));
		pick(0);
		tap(book.findViewById(R.id.traver_book_Sub));
		assertTrue(waitToast("订单提交成功!"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		// After the success dialog's neutral button, waitStarted takes the next screen that is
		// started.
		Intent pay = waitStarted(book);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderBean order = (OrderBean) pay.getSerializableExtra("orderbean");
		JSONArray ids = api("matchtravel/getTravelers").getJSONArray("data");
		// address holds the two traveller ids in the order getTravelers lists them, joined by a
		// comma.
		assertEquals(ids.getJSONObject(0).getString("id") + "," + ids.getJSONObject(1).getString("id"), order.address);
		assertEquals(2, order.goodsNum);
		// 13600 is goodsNum 2 times 6800, the trip price the other tests use.
		assertEquals(13600, order.orderAmount, 0.001);
		// payNote joins the typed account and the picked type with a colon.
		assertEquals("lisi_wx:微信号", order.payNote);
	}

	/** A traveller is chosen, then the list is opened from the row and confirmed with none ticked: 添加出行人 shows again. */
	@Test
	public void theAddRowShowsAgainWhenNoTravellerIsChosen() throws Exception {
		signInCoach();
		traveller("李四", "li", "si", "2", "E7654321");
		TraverBookActivity book = start(TraverBookActivity.class, new Intent().putExtra("id", "31").putExtra("price", "6800")
				.putExtra("userId", "3").putExtra("istraverler", "true"));
		// The loop makes two passes. With ticked 1, the list opens from the passenger button and
		// the traveller is ticked; with ticked 0, it opens from the traveller's row in the booking
		// screen and is confirmed with nothing ticked.
		for (int ticked = 1; ticked >= 0; ticked--) {
			tap(ticked == 1 ? book.findViewById(R.id.passenger) : ((ViewGroup) book.findViewById(R.id.traver_book_linearlayout)).getChildAt(0));
			Intent choose = shadowOf(book).peekNextStartedActivity();
			TravelBookInfoActivity travellers = follow(book, TravelBookInfoActivity.class);
			ListView list = rows(travellers, "李四");
			if (ticked == 1) {
				list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
			}
			tap(travellers.findViewById(R.id.travel_sure));
			shadowOf(book).receiveResult(choose, Activity.RESULT_OK, shadowOf(travellers).getResultIntent());
			Start.pump(300, null);
		}
		assertTrue(text(book).contains("添加出行人"));
		assertFalse(text(book).contains("(旅客1)"));
	}

	@Test
	public void theTripOrderShowsItsDetail() throws Exception {
		signInCoach();
		traveller("李四", "li", "si", "2", "E7654321");
		traveller("王五", "wang", "wu", "1", "440301198505050011");
		JSONArray ids = api("matchtravel/getTravelers").getJSONArray("data");
		// orderType 4 matches TYPE 4 of the order list opened below, and address lists the two
		// traveller ids as the booking flow does.
		api("order/create", "orderType", "4", "isComment", "2", "payNote", "lisi_wx:微信号", "goodsNum", "2", "goodsAttr", "2030-06-01",
				"goodsPrice", "6800", "goodsName", "泰国芭提雅高尔夫五日游", "goodsSn", "31", "consignee", "李四", "mobile", "13800000002",
				"goodsAmount", "13600", "orderAmount", "13600", "postscript", "", "payType", "1",
				"address", ids.getJSONObject(0).getString("id") + "," + ids.getJSONObject(1).getString("id"));
		LineTeachOrderActivity orders = start(LineTeachOrderActivity.class, new Intent().putExtra("TYPE", 4));
		final ListView list = (ListView) orders.findViewById(R.id.lv_refresh);
		assertTrue(waitText(list, "泰国芭提雅高尔夫五日游"));
		Start.pump(300, null);
		list.performItemClick(list.getChildAt(1), 1, 1);
		TraverDeatilActivity detail = follow(orders, TraverDeatilActivity.class);

		assertTrue(waitText(detail, "护照号:E7654321"));
		String shown = text(detail);
		// LISI and WANGWU are the preName and sufName given to traveller(), in capitals.
		for (String value : new String[] { "待支付", "泰国芭提雅高尔夫五日游", "境外高尔夫", "13600", "2030-06-01", "李四  LISI", "王五  WANGWU",
				"身份证号:440301198505050011", "13800000002", "lisi_wx", "微信号", "否", "无需求", "取消订单", "联系客服" }) {
			assertTrue(value + " in " + shown, shown.contains(value));
		}
		// The title's right text opens the itinerary screen.
		tap(detail.getRight_tv());
		Intent itinerary = waitStarted(detail);
		assertEquals(ItineraryActivity.class.getName(), itinerary.getComponent().getClassName());
	}
}
