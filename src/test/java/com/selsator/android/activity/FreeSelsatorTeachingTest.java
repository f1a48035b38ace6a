/*
 * Tests the free-video grid. open builds the screen and waits only for the GridView inside the
 * pull-to-refresh wrapper to get an adapter, not for a row count. The tests check three videos
 * with a title and a duration, and a tap that starts MediaPlayeractivity with the path and title.
 * They check that the search popup's own grid shows the single match. With the stub server stopped
 * during the first load, they check that a later pull-up still fills the grid and ends the
 * refresh.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.friends.ui.FriendsFeedTest;

import stubserver.StubServer;

/** 免费教学: the grid of free videos and its search; a video opens in the player. */
public class FreeSelsatorTeachingTest extends AppTestCase {

	private FreeSelsatorTeaching open() throws Exception {
		final FreeSelsatorTeaching screen = Robolectric.buildActivity(FreeSelsatorTeaching.class).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// getRefreshableView returns the GridView inside the wrapper. In the failed-load
				// test this adapter stays unset until the pull-up.
				return screen.mgridView.getRefreshableView().getAdapter() != null;
			}
		});
		return screen;
	}

	@Test
	public void tappedVideoPlays() throws Exception {
		FreeSelsatorTeaching screen = open();
		GridView grid = screen.mgridView.getRefreshableView();
		assertEquals(3, grid.getAdapter().getCount());
		String text = Start.screenText(screen.mgridView);
		assertTrue(text, text.contains("挥杆基础") && text.contains("05:20"));
		// Position 1 is the second video, 推杆练习, whose file is 82.mp4.
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();

		assertEquals(MediaPlayeractivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://cdn.example/server_api/static/videos/82.mp4", started.getStringExtra("path"));
		assertEquals("推杆练习", started.getStringExtra("title"));
	}

	@Test
	public void searchListsTheMatches() throws Exception {
		FreeSelsatorTeaching screen = open();
		// The right title icon opens the search popup. Its field and result grid live in popWin's
		// content, not in the activity layout.
		screen.findViewById(R.id.titleRight_iv).performClick();
		EditText search = (EditText) screen.popWin.getContentView().findViewById(R.id.et_search);
		final GridView results = (GridView) screen.popWin.getContentView().findViewById(R.id.teace_gridveiw);
		search.setText("推杆");
		// The search is submitted by the keyboard's search action; no button is pressed.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null;
			}
		});

		// Exactly one video matches 推杆.
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		assertEquals("推杆练习", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aPullUpAfterAFailedFirstLoadShowsTheGrid() throws Exception {
		// The server is down while the screen is built, so its first load fails. finally restarts
		// the server for the pull-up and for later tests.
		StubServer.stop();
		FreeSelsatorTeaching screen;
		try {
			// without the server the first load fails and leaves the grid empty
			screen = open();
		} finally {
			StubServer.start();
		}
		final GridView grid = screen.mgridView.getRefreshableView();
		// pullUp, shared with the feed tests, drives the wrapper's pull gesture.
		FriendsFeedTest.pullUp(screen.mgridView);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		assertTrue(grid.getAdapter() != null);
		// The refresh indicator must have stopped, so the pull-up finished rather than hung.
		assertFalse(screen.mgridView.isRefreshing());
	}
}
