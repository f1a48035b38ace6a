/*
 * Tests the lecture list screen. open builds the activity and pumps until the list adapter holds
 * more than one item. One test taps list position 1 and checks the WebViewActivity intent's ID,
 * TITLE and TAG extras. The other opens the search popup through the right title icon, submits a
 * query with the keyboard's search action and taps the single result.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

/** 名家讲堂: the masters list and its search; an item opens its web page. */
public class MessageSelsatorTeachingTest extends AppTestCase {

	private MessageSelsatorTeaching open() throws Exception {
		final MessageSelsatorTeaching screen = Robolectric.buildActivity(MessageSelsatorTeaching.class).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The tap below uses position 1, so at least two items must be present before the
				// screen is returned.
				return screen.lv_refresh.getAdapter() != null && screen.lv_refresh.getAdapter().getCount() > 1;
			}
		});
		return screen;
	}

	@Test
	public void tappedMasterOpensItsPage() throws Exception {
		MessageSelsatorTeaching screen = open();
		String text = Start.screenText(screen.lv_refresh);
		assertTrue(text, text.contains("名家谈短杆") && text.contains("名家谈心态"));
		// Position 1 is expected to be the 名家谈短杆 entry, whose id 71 and tag tag1 arrive as string
		// extras.
		screen.lv_refresh.performItemClick(null, 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();

		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("71", started.getStringExtra("ID"));
		assertEquals("名家谈短杆", started.getStringExtra("TITLE"));
		assertEquals("tag1", started.getStringExtra("TAG"));
	}

	@Test
	public void searchListsTheMatches() throws Exception {
		final MessageSelsatorTeaching screen = open();
		screen.getRight_iv().performClick();
		EditText search = (EditText) screen.popWin.getContentView().findViewById(R.id.et_search);
		final ListView results = (ListView) screen.popWin.getContentView().findViewById(R.id.teace_listveiw);
		search.setText("心态");
		// Sends the keyboard's search action, which is what starts the query, instead of clicking
		// a button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null;
			}
		});

		// Only one entry matches 心态, and tapping it passes id 72 as the ID extra.
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		assertEquals("72", shadowOf(screen).getNextStartedActivity().getStringExtra("ID"));
	}
}
