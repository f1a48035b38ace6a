/*
 * Robolectric test of one author's posts page. The agent and the coach each post, the coach's feed
 * is opened, and tapping the agent's avatar opens FriendSelfFragment inside the feed activity.
 * That page must list the agent's post and not the coach's, and its logo opens MemberInfoActivity
 * for user 3.
 */
package com.selsator.android.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.android.friends.ui.FriendsFeedTest;
import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.selsator.android.group.SocialTestCase;
import com.selsator.type.UserInfo;

import org.junit.Test;

import stubserver.StubServer;

/** One friend's posts (job 8), opened from an author's avatar in the feed. */
public class FriendSelfFragmentTest extends SocialTestCase {

	@Test
	public void showsTheAuthorsPostsAndOpensTheProfile() throws Exception {
		signIn(AGENT);
		FriendsFeedTest.post("代理的动态");
		// Users 2 and 3 are made friends in the stub server before the coach signs in and loads
		// the feed.
		StubServer.friendship(2, 3, true);
		signIn(COACH);
		FriendsFeedTest.post("教练的动态");
		FriendsGroupStatusActivity feed = FriendsFeedTest.feed();
		View row = FriendsFeedTest.row(FriendsFeedTest.list(feed.getWindow().getDecorView()), "代理的动态");
		row.findViewById(R.id.friend_img_usericon).performClick();
		Start.pump(300, null);

		// The page is a fragment found by tag in the feed activity, not a newly started activity.
		Fragment self = feed.getSupportFragmentManager().findFragmentByTag("FriendSelfFragment");
		View page = self.getView();
		assertTrue(waitText(page, "代理的动态"));
		assertFalse(Start.screenText(page).contains("教练的动态"));

		page.findViewById(R.id.activity_speak_img_logo).performClick();
		Intent profile = started(feed);
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		UserInfo user = (UserInfo) profile.getSerializableExtra("user_info");
		assertEquals(3, user.getUserId());
		assertEquals("绿茵代理", user.getDisplayName());
		// The profile was fetched through the identity/other request.
		assertTrue(StubServer.tlsPaths().contains("/server_api/identity/other"));
	}
}
