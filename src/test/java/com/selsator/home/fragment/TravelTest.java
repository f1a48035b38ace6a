/*
 * Drives the travel screen and its trip pages: the overseas and domestic tabs, the trip page's
 * floating menu with its book, call and map entries, and the list's paging against the stub
 * server. tripPage, tapTrip, touchMenu and the other helpers are inherited from HomeTestBase; the
 * tests read the intents started and the toasts shown. One test grows the stub server's trip list
 * through reflection before the screen starts, so the paging has several pages to load.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.huewu.pla.lib.MultiColumnListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.android.activity.TraverBookActivity;
import com.selsator.home.AdDetailsActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.home.http.BSingleModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Global travel (jobs 7, 8 and 18): the overseas and domestic trips, a trip's page with its floating menu. */
public class TravelTest extends HomeTestBase {

	@Test
	public void theTabsListOverseasAndDomesticTrips() throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		// The first tab lists overseas trips only; the domestic one appears after switching tabs.
		assertTrue(waitText(travel, "泰国芭提雅高尔夫五日游") && waitText(travel, "日本北海道球场之旅"));
		assertTrue(!text(travel).contains("海南观海三日畅打"));

		travel.findViewById(R.id.rb_ChinaTravel).performClick();
		assertTrue(top(travel) instanceof TraverFragment_China);
		Intent trip = tapTrip(travel, "海南观海三日畅打");
		assertEquals(WebViewFragmentActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals("33", ((BSingleModel) trip.getSerializableExtra("item")).getId());
		// Trips opened from the list carry "0" in Forward.
		assertEquals("0", trip.getStringExtra("Forward"));
	}

	@Test
	public void aTripIsBookedBySignedInUsers() throws Exception {
		WebViewFragmentActivity page = tripPage("泰国芭提雅高尔夫五日游");
		assertEquals("泰国芭提雅高尔夫五日游", page.getTv_title().getText().toString());
		assertEquals("http://server.example/server_api/matchtravel/ctravelDetails?Id=31",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// Entry 0 books; signed out, it leads to login.
		touchMenu(page.getWindow().getDecorView(), 0);
		assertEquals(LoginActivity.class.getName(), started(page));

		signInCoach();
		touchMenu(page.getWindow().getDecorView(), 0);
		// Signed in, booking passes the trip's id, its price and the user's id, and marks the trip
		// as overseas with "true".
		Intent book = waitStarted(page);
		assertEquals(TraverBookActivity.class.getName(), started(page));
		assertEquals("31", book.getStringExtra("id"));
		assertEquals("6800", book.getStringExtra("price"));
		assertEquals("3", book.getStringExtra("userId"));
		assertEquals("true", book.getStringExtra("istraverler"));
	}

	@Test
	public void theMenuCallsAndMapsTheTripUntilClosedAndRefusesBookingWithoutAPrice() throws Exception {
		WebViewFragmentActivity page = tripPage("泰国芭提雅高尔夫五日游");
		touchMenu(page.getWindow().getDecorView(), 1);
		Intent call = waitStarted(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		// Each started intent is cleared so the next waitStarted sees only the following entry's
		// intent.
		shadowOf(page).getNextStartedActivity();
		touchMenu(page.getWindow().getDecorView(), 2);
		Intent map = waitStarted(page);
		assertEquals(AdDetailsActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("泰国芭提雅", map.getStringExtra("content"));
		shadowOf(page).getNextStartedActivity();
		page.findViewById(R.id.link_menu).performClick();
		// Gives the menu time to close before touching where its entry was.
		idleFor(1500);
		touchMenuAt(page.getWindow().getDecorView(), 1);
		// With the menu closed, touching that spot starts nothing.
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		WebViewFragmentActivity noPrice = tripPage("日本北海道球场之旅");
		signInCoach();
		touchMenu(noPrice.getWindow().getDecorView(), 0);
		// A trip without a price refuses booking with a toast, even for a signed-in user.
		assertEquals("该活动不支持在线预订!", ShadowToast.getTextOfLatestToast());
	}

	/** Turned sideways, the two trips are taller than the window: the list scrolls to its end and loads more. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void theLoadingFooterGoesAfterTheLastPage() throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		assertTrue(waitText(travel, "泰国芭提雅高尔夫五日游"));
		final View list = top(travel).getView().findViewById(R.id.water_listview);
		// Waits until the list can scroll further down, that is, until its rows are taller than
		// the landscape window.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return list.canScrollVertically(1);
			}
		});
		pull(list, false);
		assertTrue(waitToast("没有更多数据了"));
		// The loading footer must be gone once the server has no more trips.
		assertFalse(text(travel).contains("正在加载..."));
	}

	/** 15 overseas trips: dragged to its end, the list shows each trip once. */
	@Test
	public void theListLoadsEachPageOnce() throws Exception {
		// The server's "travels" list is changed in place before the screen starts, so the first
		// request already sees the additions.
		List<JSONObject> travels = ReflectionHelpers.<Map<String, List<JSONObject>>>getStaticField(StubServer.class, "T").get("travels");
		for (int i = 0; i < 13; i++) {
			// Thirteen copies of the first trip with ids 40 to 52, each a clone so the original
			// keeps its id.
			travels.add(((JSONObject) travels.get(0).clone()).fluentPut("id", 40 + i));
		}
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		assertTrue(waitText(travel, "泰国芭提雅高尔夫五日游"));
		MultiColumnListView list = (MultiColumnListView) top(travel).getView().findViewById(R.id.water_listview);
		// At most five pulls, stopping as soon as the end-of-data toast has shown.
		for (int i = 0; i < 5 && !ShadowToast.showedToast("没有更多数据了"); i++) {
			pull(list, false);
			idleFor(200); // the list comes to rest
			// Waits for the loading text to vanish, so the next pull starts after this page has
			// arrived.
			Start.pump(10000, () -> !text(travel).contains("正在加载..."));
		}
		assertTrue(ShadowToast.showedToast("没有更多数据了"));
		// Fifteen rows: each page was added once and none twice.
		assertEquals(15, list.getAdapter().getCount());
	}

	/** 国内旅游, 赛事活动, then Back: the China list shows, with its tab checked (in its own colour) and its search. */
	@Test
	public void aBackStepChecksTheTabAndTheSearchOfTheListShown() throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		RadioButton china = (RadioButton) travel.findViewById(R.id.rb_ChinaTravel);
		china.performClick();
		travel.findViewById(R.id.rb_TravelControl).performClick();
		TopicsTest.pressBack(travel);
		assertTrue(top(travel) instanceof TraverFragment_China);
		assertTrue(china.isChecked());
		// The checked tab is drawn in a colour different from the unchecked match tab.
		assertNotEquals(china.getCurrentTextColor(), ((RadioButton) travel.findViewById(R.id.rb_TravelControl)).getCurrentTextColor());
		travel.findViewById(R.id.titleRight_iv).performClick();
		Intent search = shadowOf(travel).getNextStartedActivity();
		assertEquals("TraverFragment", search.getStringExtra("tag"));
		// The search intent names the list on top after Back, not the match list visited before
		// it.
		assertEquals("TraverFragment_China", search.getStringExtra("type"));
	}
}
