/*
 * Opens the goods details, snap-up details, goods web page and reviews screens with a goods bean
 * built the way the list screens build one. The bean is fetched from the list API, parsed with
 * JsonParse and given its goodsType. The details test checks the rendered text, and that buying
 * sends a signed-out user to LoginActivity and a signed-in one to the order form. The snap-up test
 * covers upcoming, running and ended snap-ups. The reviews test checks counts, shares and the
 * middle-review filter.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.selsator.android.activity.LoginActivity;
import com.selsator.ui.utils.JsonParse;

import java.util.List;

import org.junit.Test;

/** A goods' details, a snap-up's details, the goods' web page and its reviews (jobs 19 to 22). */
public class GoodsDetailsTest extends ShopTestBase {

	/** The goods of a category as its list page hands them on. */
	static MarkShopBean goods(int goodsType, int id) throws Exception {
		// Only page 1 of the category, sorted with byOrder 1, is searched, so the id must be on
		// that page or the AssertionError names it. The category is copied onto the bean because
		// the screens read it.
		for (MarkShopBean g : JsonParse.cGoodsList(api("golfgoods/cGoodsList", "goodsType", goodsType + "", "pageIndex", "1", "byOrder", "1").toJSONString())) {
			if (g.id == id) {
				g.goodsType = goodsType;
				return g;
			}
		}
		throw new AssertionError("no goods " + id);
	}

	/** The snap-up of the snap-up page, as its list hands it on. */
	static MarkShopBean snapUp(int snapUpId) throws Exception {
		List<MarkShopBean> all = JsonParse.SnapupGood(api("golfgoods/cSnapupGoodsList", "pageIndex", "1").toJSONString());
		for (MarkShopBean g : all) {
			// Matches on the nested snap-up id, not the goods id, so snapUp(151) finds the snap-up
			// numbered 151.
			if (g.snapupGoodBean.id == snapUpId) {
				// 25 is the snap-up category, the same number MarkStoreTest gives
				// MarkRushShopingFragment.newInstance.
				g.goodsType = 25;
				return g;
			}
		}
		throw new AssertionError("no snap-up " + snapUpId);
	}

	@Test
	public void detailsShowTheGoodsAndBuyingNeedsASignedInUser() throws Exception {
		DetailsMarkShopActiviry details = start(DetailsMarkShopActiviry.class, new Intent().putExtra("MESSAGE", goods(27, 143)));
		String shown = text(details);
		// The discount follows from the prices: 199.0 / 299.0 ≈ 0.666, shown to one decimal in
		// tenths as 6.7折.
		assertTrue(shown, shown.contains("速干球衫") && shown.contains("¥199.0") && shown.contains("原价¥299.0") && shown.contains("已售40件")
				&& shown.contains("6.7折") && shown.contains("运费:免运费") && shown.contains("透气速干面料。"));

		details.findViewById(R.id.details_shop_surebutton).performClick();
		// The same button is tapped twice on the same screen. Signed out it opens LoginActivity;
		// after signInAgent it opens the order form, so sign-in is checked at tap time.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		signInAgent();
		details.findViewById(R.id.details_shop_surebutton).performClick();
		Intent buy = shadowOf(details).getNextStartedActivity();
		assertEquals(MarkPredetermineActivity.class.getName(), buy.getComponent().getClassName());
		// The order form gets the same goods under the extra key MESSAFE, not MESSAGE.
		assertEquals(143, ((MarkShopBean) buy.getSerializableExtra("MESSAFE")).id);

		details.findViewById(R.id.details_rel_01).performClick();
		MarkWebActivity web = follow(details, MarkWebActivity.class);
		WebView page = findWebView(web.getWindow().getDecorView());
		assertEquals("http://api.store.example/server_api/golfgoods/cfindGoodsDeatils?goodsId=143", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, or null if there
	 * is none.
	 */
	static WebView findWebView(android.view.View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void aSnapUpCanBeBoughtOnlyOnceItHasStarted() throws Exception {
		signInAgent();
		RushDetailsMarkShopActiviry upcoming = start(RushDetailsMarkShopActiviry.class, new Intent().putExtra("MESSAGE", snapUp(152)));
		assertTrue(text(upcoming), text(upcoming).contains("距离开抢时间:") && text(upcoming).contains("抢购即将开始") && text(upcoming).contains("¥999.0"));
		upcoming.findViewById(R.id.details_shop_surebutton).performClick();
		// Before the start time the buy button starts no activity.
		assertNull(shadowOf(upcoming).getNextStartedActivity());

		RushDetailsMarkShopActiviry running = start(RushDetailsMarkShopActiviry.class, new Intent().putExtra("MESSAGE", snapUp(151)));
		assertTrue(text(running), text(running).contains("立即抢购") && text(running).contains("¥39.0") && text(running).contains("剩余数量:20件"));
		running.findViewById(R.id.details_shop_surebutton).performClick();
		assertEquals(MarkPredetermineActivity.class.getName(), shadowOf(running).getNextStartedActivity().getComponent().getClassName());

		RushDetailsMarkShopActiviry ended = start(RushDetailsMarkShopActiviry.class, new Intent().putExtra("MESSAGE", snapUp(153)));
		assertTrue(text(ended), text(ended).contains("立刻购买") && text(ended).contains("抢购已结束,现购买价¥199.0"));
	}

	@Test
	public void reviewsShowTheShareOfEachKindAndListThatKind() throws Exception {
		MarkPinglunActivity reviews = start(MarkPinglunActivity.class, new Intent().putExtra("MESSAGE", goods(27, 143)));
		ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.glof_refreshListview)).getRefreshableView();
		// Shares are of the three reviews and cut rather than rounded: 2 of 3 shows 66% and 1 of 3
		// shows 33%. The first list holds the good reviews only, so the middle review's text is
		// absent.
		waitRows(list, 3);
		String shown = text(reviews);
		assertTrue(shown, shown.contains("好评 2") && shown.contains("中评 1") && shown.contains("66%") && shown.contains("33%")
				&& shown.contains("面料很透气") && shown.contains("尺码标准") && !shown.contains("颜色略深"));

		// The middle-review button swaps the list to that kind: its text appears and the good
		// review's text goes.
		reviews.findViewById(R.id.zhong_button).performClick();
		assertTrue(waitText(reviews, "颜色略深"));
		assertTrue(!text(reviews).contains("面料很透气"));
	}
}
