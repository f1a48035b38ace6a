/*
 * Hosts older fragments on the home activity and drives them: travel puts the overseas trip list
 * on top, and the tests tap a trip or a search result and check the web page fragment that
 * replaces it. The trip page's floating menu is checked through the intents its entries start; the
 * searched place's page instead hides that menu and shows a share popup.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.selsator.home.AdDetailsActivity;
import com.selsator.home.HomeActivity;
import com.selsator.home.HomeTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The older travel page, its quick search and its web page with the floating menu (jobs 5, 15 and 16).
 * Nothing in the app opens TraverFragment, so the home page hosts it here.
 */
public class OldTravelTest extends HomeTestBase {

	static HomeActivity travel() throws Exception {
		HomeActivity home = home();
		// The list is shown for the overseas kind, so only trips of that kind are expected below.
		home.startFragment(TraverFragment.newInstance("全球旅游", "overseas_travel"), "TraverFragment", null);
		return home;
	}

	@Test
	public void theTripsOpenAPageWhoseMenuCallsAndMaps() throws Exception {
		HomeActivity home = travel();
		View list = top(home).getView();
		assertTrue(waitText(list, "日本北海道球场之旅"));
		tapWaterfall(list, "泰国芭提雅高尔夫五日游");
		WebViewFragment page = (WebViewFragment) top(home);
		assertEquals("http://api.example/server_api/matchtravel/ctravelDetails?Id=31",
				shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());

		touchMenu(page.getView(), 1);
		Intent call = waitStarted(home);
		assertEquals("tel:400-000-0000", call.getDataString());
		// Clears the call intent so waitStarted finds the map intent next.
		shadowOf(home).getNextStartedActivity();
		touchMenu(page.getView(), 2);
		Intent map = waitStarted(home);
		assertEquals(AdDetailsActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("泰国芭提雅", map.getStringExtra("content"));
	}

	@Test
	public void aQuickSearchOpensThePlaceFoundAndItsShareMenu() throws Exception {
		HomeActivity home = home();
		// An empty string starts the search fragment with no words filled in.
		home.startFragment(HomeSearchFragment2.newInstance(""), "HomeSearchFragment2", null);
		View search = top(home).getView();
		EditText field = (EditText) search.findViewById(R.id.et_search);
		field.setText("练习场");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) search.findViewById(R.id.lv_refresh);
		// Waits for two results in the adapter the header wrapper holds.
		ListAdapter found = waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			}
		}, 2);
		assertEquals(2, found.getCount());
		// Outer position 1 with id 0 is the first result after the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		WebViewFragment page = (WebViewFragment) top(home);
		assertEquals("南山练习场", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
		// Place pages reached from search hide the floating menu that trip pages show.
		assertEquals(View.GONE, page.getView().findViewById(R.id.window_menu).getVisibility());
		page.getView().findViewById(R.id.titleRight_iv).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
