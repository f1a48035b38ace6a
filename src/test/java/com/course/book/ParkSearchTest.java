/*
 * Drives the park search screen and the course booking home. The search helper types a term and
 * fires the keyboard's search action. Tests then read the result list, the intent handed back, and
 * the "search_history" preference, where found terms build up as entries that each end in a comma.
 * The home test follows the search click into the park list, checks the default order, switches to
 * price order and taps a row. It then checks that the details intent carries the home's date.
 * waitFirst polls the screen text through Start.pump until one name sits above another.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.selsator.mark.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Course booking home, the park name search and the list of parks (jobs 1 and 2). */
public class ParkSearchTest extends ShopTestBase {

	/**
	 * Each call starts a new SearchActivity and focuses the filter field before typing. The search
	 * action goes straight to the field's onEditorAction, which runs the screen's editor-action
	 * listener.
	 */
	private static SearchActivity search(String term) throws Exception {
		SearchActivity search = start(SearchActivity.class, new Intent());
		EditText field = (EditText) search.findViewById(R.id.filter_edit);
		focus(search, field);
		field.setText(term);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return search;
	}

	private static String history() {
		// Reads the same private preference file the screen writes. The "" default means an absent
		// key reads as an empty history.
		return RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", "");
	}

	@Test
	public void aFoundParkGoesBackAndIntoTheHistory() throws Exception {
		SearchActivity search = search("海湾");
		ListView list = (ListView) search.findViewById(R.id.lv_public);
		waitRows(list, 1);
		// The click goes to the history_tv view inside row 0. The assertions then expect the
		// screen to finish with RESULT_OK, carrying the park's name and id as extras.
		row(list, 0).findViewById(R.id.history_tv).performClick();

		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("海湾高尔夫俱乐部", result.getStringExtra("ballparkName"));
		assertEquals(101, result.getIntExtra("ballparkid", 0));
		// The stored entry is the search term, not the park name, and it ends in a comma. One
		// search for "海湾" leaves exactly "海湾,".
		assertEquals("海湾,", history());
	}

	@Test
	public void aTermThatFindsNothingIsNotKeptAndClearWipesTheHistory() throws Exception {
		SearchActivity search = search("不存在的球场");
		TextView clean = (TextView) search.findViewById(R.id.tv_clean);
		assertTrue(waitText(search, "暂无您要搜索的内容,请核对球场名称"));
		// A term with no hits must leave the history untouched, so it still reads as the empty
		// default.
		assertEquals("", history());

		// Two entries are seeded with commit, which writes synchronously, before a new screen
		// starts. That new screen must then show them.
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().putString("history", "海湾,山景,").commit();
		search = start(SearchActivity.class, new Intent());
		assertTrue(text(search).contains("山景"));
		clean = (TextView) search.findViewById(R.id.tv_clean);
		clean.performClick();
		assertEquals("", history());
		// Once the history is cleared, the same tv_clean view is expected to show the No_record
		// string.
		assertEquals(search.getString(R.string.No_record), clean.getText().toString());
	}

	/** The course booking home, once it has located the city. */
	static GolfCourseBookActivity home() throws Exception {
		GolfCourseBookActivity home = start(GolfCourseBookActivity.class, new Intent());
		// Waits for the located city name before returning, so callers act on a filled-in home
		// screen and a failed wait fails here.
		assertTrue(waitText(home, "深圳"));
		return home;
	}

	@Test
	public void homeListsTheParksOfTheLocatedCitySortedAsAsked() throws Exception {
		GolfCourseBookActivity home = home();
		home.findViewById(R.id.search_tv).performClick();
		Intent asked = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultListActivity.class.getName(), asked.getComponent().getClassName());
		// The search click must pass region "1" and the default time "06:00" to the list screen.
		assertEquals("1", asked.getStringExtra("regionId"));
		assertEquals("06:00", asked.getStringExtra("time"));

		// The captured intent is started by hand, because Robolectric records started activities
		// rather than launching them.
		SearchResultListActivity parks = start(SearchResultListActivity.class, asked);
		ListView list = (ListView) parks.findViewById(R.id.lv_refresh);
		waitRows(list, 3);
		String rows = text(parks);
		// The indexOf comparison checks the default order: the club must sit above the course. The
		// message argument prints the whole screen text on failure.
		assertTrue(rows, rows.indexOf("海湾高尔夫俱乐部") < rows.indexOf("滨海高尔夫球场"));
		assertTrue(rows, rows.contains("¥ 380.0") && rows.contains("¥ 620.0"));
		assertTrue(rows, rows.contains("12.4公里") && rows.contains("25.7公里"));
		assertFalse(rows, rows.contains("山景"));

		parks.findViewById(R.id.rbtn_price).performClick();
		// waitText alone could pass before the re-sort lands, so waitFirst then polls until the
		// order itself has flipped.
		assertTrue(waitText(parks, "滨海高尔夫球场") && waitFirst(parks, "滨海高尔夫球场", "海湾高尔夫俱乐部"));
		tapRow(list, 1);
		Intent details = shadowOf(parks).getNextStartedActivity();
		assertEquals(BallParkDetailsActivity.class.getName(), details.getComponent().getClassName());
		// After the price sort, tapping index 1 is expected to open park 103, and the date must be
		// the one the home sent.
		assertEquals("103", details.getStringExtra("ballParkId"));
		assertEquals(asked.getStringExtra("date"), details.getStringExtra("date"));
	}

	/** Waits until the first name shows above the second. */
	private static boolean waitFirst(final Activity a, final String first, final String second) throws Exception {
		// Polls for up to 10 s. The indexOf >= 0 check stops a missing first name, whose -1 would
		// compare below any index, from ending the wait early.
		com.mygolfs.Start.pump(10000, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				String t = text(a);
				return t.indexOf(first) >= 0 && t.indexOf(first) < t.indexOf(second);
			}
		});
		String t = text(a);
		// The text is read again after the wait because pump returns silently when time runs out.
		// The caller also asserts, through waitText, that the first name is present.
		return t.indexOf(first) < t.indexOf(second);
	}
}
