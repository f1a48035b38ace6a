/*
 * Adds the coach as a participant of activity 21, opens its vote grid, and waits for one card. The
 * card's label includes the participant number 1. One tap on the vote button files a vote, which
 * the server counts and the card shows as a total of one. A second tap is refused with a toast,
 * and the server count stays at 1.
 */
package com.selsator.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.VoteActivity;
import com.selsator.home.HomeTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Voting for a participant of a one-vote activity (job 19): the vote is filed, counted on the card, and only once. */
public class VoteGridAdapterTest extends HomeTestBase {

	static int serverVotes() throws Exception {
		// Reads voteNum of the first participant on page 1, which is the only one this test adds.
		return api("golfconst/getVoteList", "activityId", "21", "pageIndex", "1").getJSONArray("data").getJSONObject(0)
				.getIntValue("voteNum");
	}

	@Test
	public void aVoteIsCountedOnceInAOneVoteActivity() throws Exception {
		signInCoach();
		api("golfconst/addActivityParticipant", "activityId", "21", "userName", "张三", "mobile", "13900000000", "aboutme", "球童三年",
				"belong", "海湾高尔夫俱乐部", "belongId", "A01");
		VoteActivity vote = start(VoteActivity.class, new Intent().putExtra("id", 21).putExtra("ismultiple", 1)
				.putExtra("title", "最美球童").putExtra("endTime", "2030/12/31 23:59"));
		// The pull-to-refresh view wraps a GridView, and the adapter and cards live on that inner
		// view.
		final GridView grid = ((PullToRefreshGridView) vote.findViewById(R.id.vote_gridveiw)).getRefreshableView();
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		}, 1);
		Start.pump(500, null);
		final View card = grid.getChildAt(0);
		assertTrue(Start.screenText(card), Start.screenText(card).contains("张三(编号:1)"));
		card.findViewById(R.id.add_image).performClick();
		assertTrue(waitToast("投票成功"));
		assertEquals(1, serverVotes());
		// Pumping lets the grid rebind, so the card is fetched again below rather than reusing the
		// old view.
		Start.pump(500, null);
		assertEquals("当前总票数:1票", ((TextView) grid.getChildAt(0).findViewById(R.id.vte_tex02)).getText().toString());

		grid.getChildAt(0).findViewById(R.id.add_image).performClick();
		assertTrue(waitToast("不能重复投票!"));
		// The refused second vote must not reach the server count.
		assertEquals(1, serverVotes());
	}
}
