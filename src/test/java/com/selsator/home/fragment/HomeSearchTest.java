/*
 * Drives the search screen that the travel screen's title icon opens: search picks a tab and then
 * follows the icon's intent, find types words and fires the keyboard's search action, and tap
 * clicks a result row. Results live in an adapter wrapped in a HeaderViewListAdapter, so find
 * reads the wrapped one for counts and items, while tap goes through the outer one with its extra
 * leading row. Each test ends by checking the intent a result starts: which screen, which item id
 * and which travel flag.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.home.HomeTestBase;
import com.selsator.home.http.BSingleModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching trips and matches (job 14), from the travel screen's search icon. */
public class HomeSearchTest extends HomeTestBase {

	/** The search screen the travel screen's icon opens on the given tab (null: the first). */
	static HomeSearchActivity search(Integer tab) throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		// A null tab leaves the travel screen on the tab it opens with.
		if (tab != null) {
			travel.findViewById(tab).performClick();
		}
		travel.findViewById(R.id.titleRight_iv).performClick();
		return follow(travel, HomeSearchActivity.class);
	}

	/** Types the words, presses the keyboard's search key and waits for the results (their adapter). */
	static ListAdapter find(HomeSearchActivity search, String words) throws Exception {
		EditText field = (EditText) search.findViewById(R.id.et_search);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) search.findViewById(R.id.lv_refresh);
		// Waits until the wrapped adapter holds at least one result before returning it.
		return waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			}
		}, 1);
	}

	static void tap(HomeSearchActivity search, int i) {
		ListView list = (ListView) search.findViewById(R.id.lv_refresh);
		// Outer position i + 1 skips the leading row, while the id passed stays i: for i = 0 the
		// row clicked is outer position 1, the first result.
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i);
	}

	@Test
	public void aTripFoundOpensItsPage() throws Exception {
		HomeSearchActivity search = search(null);
		ListAdapter found = find(search, "泰国");
		assertEquals(1, found.getCount());
		TextView row = (TextView) ((ViewGroup) found.getView(0, null, null)).getChildAt(0);
		assertEquals("泰国芭提雅高尔夫五日游", row.getText().toString());
		Spanned title = (Spanned) row.getText();
		// Only the searched word is coloured: for the two-character query, the single span runs
		// from 0 to 2 at the start of the title.
		ForegroundColorSpan[] red = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals(0, title.getSpanStart(red[0]));
		assertEquals(2, title.getSpanEnd(red[0]));

		tap(search, 0);
		Intent trip = waitStarted(search);
		assertEquals(WebViewFragmentActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals("31", ((BSingleModel) trip.getSerializableExtra("item")).getId());
		assertEquals("true", trip.getStringExtra("isTraverlerString"));
	}

	@Test
	public void aMatchFoundOpensItsPageAndAnEmptySearchIsRefused() throws Exception {
		// Opening from this tab makes the search return matches, as the gameing type checked below
		// shows.
		HomeSearchActivity search = search(R.id.rb_TravelControl);
		EditText field = (EditText) search.findViewById(R.id.et_search);
		// Fires the search with the field still empty, which is refused with a toast.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		find(search, "公开赛");
		tap(search, 0);
		Intent match = waitStarted(search);
		assertEquals(BaomingWebViewActivity.class.getName(), match.getComponent().getClassName());
		assertEquals("gameing", match.getStringExtra("type"));
		assertEquals("41", ((BSingleModel) match.getSerializableExtra("item")).getId());
	}

	@Test
	public void aDomesticTripFoundFromTheOverseasTabBooksAsDomestic() throws Exception {
		HomeSearchActivity search = search(null);
		find(search, "海南");
		tap(search, 0);
		Intent trip = waitStarted(search);
		assertEquals("33", ((BSingleModel) trip.getSerializableExtra("item")).getId());
		// The flag follows the trip found, not the tab searched from: a domestic trip books as
		// "false" even from the first tab.
		assertEquals("false", trip.getStringExtra("isTraverlerString"));
	}
}
