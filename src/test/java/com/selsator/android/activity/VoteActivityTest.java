/*
 * Robolectric tests of the vote screen for activity 21. The first test reaches it from
 * SecondADVActivity's list and opens the rules popup, and the second opens the sign-up form and
 * checks each input's hint. The third puts 12 participants into the stub server's tables, loads
 * them in two pages and runs a search. waitItems is given a supplier that re-reads getAdapter,
 * because the list and grid set or replace their adapters after their requests return.
 */
package com.selsator.android.activity;

import static com.selsator.android.activity.SelsatorTeachingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;
import com.selsator.type.VoteBean;

import stubserver.StubServer;

/** 投票, opened from a vote banner's list of activities: the activity's rules and its sign-up form. */
@Config(qualifiers = "w360dp-h640dp")
public class VoteActivityTest extends HomeTestBase {

	@Test
	public void theRulesShowInAPopup() throws Exception {
		signInCoach();
		SecondADVActivity activities = start(SecondADVActivity.class,
				new Intent().putExtra("parentId", 2).putExtra("ismultiple", 1).putExtra("endTime", "2030/12/31 23:59"));
		final ListView list = (ListView) activities.findViewById(R.id.adv_list);
		// This waits for the activity list's adapter to hold one activity.
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		}, 1);
		// Row 0 is built through the adapter instead of taken from the laid-out list, so the click
		// needs no layout pass.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adv_texview).performClick();
		VoteActivity vote = follow(activities, VoteActivity.class);
		// mgridView wraps the grid, and getRefreshableView returns the GridView that holds the
		// adapter.
		final GridView grid = vote.mgridView.getRefreshableView();
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		}, 0);
		assertEquals(View.GONE, vote.findViewById(R.id.mycount).getVisibility());

		tap(vote.findViewById(R.id.image_02));
		// Robolectric records the latest PopupWindow on the application's shadow, and the WebView
		// inside it is checked by the last URL it loaded, which names activity 21.
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("http://golf-api.example/server_api/golfconst/appAdvDetails?Id=21",
				shadowOf((WebView) rules.getContentView().findViewById(R.id.webView)).getLastLoadedUrl());
		// Tapping popu_rel inside the popup dismisses it.
		rules.getContentView().findViewById(R.id.popu_rel).performClick();
		assertFalse(rules.isShowing());
	}

	@Test
	public void theSignUpFormNamesEachInput() throws Exception {
		signInCoach();
		VoteActivity vote = start(VoteActivity.class, new Intent().putExtra("id", 21).putExtra("endTime", "2030/12/31 23:59"));
		tap(vote.findViewById(R.id.image_01));
		SignUpActivity form = follow(vote, SignUpActivity.class);
		// The form asks the server for the current time when it opens; tlsPaths holds the request
		// paths the stub server received.
		assertTrue(StubServer.tlsPaths().contains("/server_api/golfconst/appCurrentTime"));
		int[] inputs = { R.id.signuoactivity_gexing, R.id.signuoactivity_gonghao, R.id.signuoactivity_name,
				R.id.signuoactivity_phone, R.id.signuoactivity_qiuchang };
		String[] hints = { "个性宣言（20字以内）", "工号", "姓名", "电话", "所属球场" };
		// inputs and hints are paired by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < inputs.length; i++) {
			assertEquals(hints[i], String.valueOf(((EditText) form.findViewById(inputs[i])).getHint()));
		}
	}

	/** 12 participants, two pages: after a pull-up for the second, a search for one of the first page still finds it. */
	@Test
	public void aSearchAfterLoadingMoreFindsANameOfTheFirstPage() throws Exception {
		// The stub server's private static map T is read by reflection, and its participants list
		// is created if absent, so the rows added here are served for activity 21.
		List<JSONObject> participants = ReflectionHelpers.<Map<String, List<JSONObject>>>getStaticField(StubServer.class, "T")
				.computeIfAbsent("participants", k -> new ArrayList<JSONObject>());
		for (int i = 1; i <= 12; i++) {
			// Ids run from 901 to 912, user ids from 101 to 112 and numbers from 1 to 12; only
			// number 12 is named 王小明.
			participants.add(new JSONObject().fluentPut("id", String.valueOf(900 + i)).fluentPut("activityId", "21").fluentPut("userId", 100 + i)
					.fluentPut("number", String.valueOf(i)).fluentPut("userName", i == 12 ? "王小明" : "球童" + i).fluentPut("voteNum", "0"));
		}
		final VoteActivity vote = start(VoteActivity.class, new Intent().putExtra("id", 21).putExtra("endTime", "2030/12/31 23:59"));
		final GridView grid = vote.mgridView.getRefreshableView();
		// The first page holds 10 of the 12 participants.
		waitItems(() -> grid.getAdapter(), 10);
		// Index 9 is the last of the first 10 items.
		grid.setSelection(9); // scrolled to its end
		Start.pump(500, null);
		// This is the pull-up that loads the second page, after which all 12 are expected.
		pull(vote.mgridView, false);
		assertEquals(12, waitItems(() -> grid.getAdapter(), 12).getCount());

		// The adapter after load-more is kept so the wait below can tell when the search has
		// replaced it.
		final ListAdapter listed = grid.getAdapter();
		EditText field = (EditText) vote.findViewById(R.id.et_search);
		field.requestFocus();
		// The focused field is also set on the shadow, for code that asks the activity for its
		// current focus.
		shadowOf(vote).setCurrentFocus(field);
		field.setText("王小明");
		// This sends the search action the keyboard's search key would send.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search counts as done when the grid has a different adapter and the refresh has
		// ended, with a limit of 10 seconds.
		Start.pump(10000, () -> grid.getAdapter() != listed && !vote.mgridView.isRefreshing());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("王小明", ((VoteBean) grid.getAdapter().getItem(0)).userName);
		assertTrue(StubServer.tlsPaths().contains("/server_api/golfconst/getVoteList"));
		// Both the page request and the search request reached the server.
		assertTrue(StubServer.tlsPaths().contains("/server_api/golfconst/searchVoteList"));
	}
}
