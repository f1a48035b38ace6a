/*
 * Tests the conversation list tab. messages launches the app and switches its tab host to
 * "message". The stub server is seeded with stored messages or fed live ones through connectChat
 * and says. Rows are tapped to check the ChatActivity intent and its extras, and swipe deletion,
 * the unread badge and a server outage are covered too.
 */
package com.selsator.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.ChatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The conversation list, the "消息" tab (job 1). */
public class MessageListTest extends SocialTestCase {

	/** The messages tab of the launched app. */
	public static MessageListActivity messages() throws Exception {
		// The tab's activity is read from the launched main activity after switching to the
		// "message" tab.
		Activity main = Start.launch();
		((TabActivity) main).getTabHost().setCurrentTabByTag("message");
		return (MessageListActivity) Start.currentPage(main);
	}

	@Test
	public void showsTheConversationsAndOpensTheChat() throws Exception {
		signIn(COACH);
		// The message from user 3 to user 2 is stored before the list opens, so it arrives with
		// the first load.
		StubServer.chatMessage(3, 2, "明天一起打球");
		MessageListActivity list = messages();
		assertTrue(waitText(list, "明天一起打球"));
		assertTrue(waitText(list, "绿茵代理"));

		ListView rows = (ListView) list.findViewById(R.id.public_listview_new);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The tap starts the chat, whose intent must carry the friend's id and name.
		Intent chat = started(list);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("friend_user_id", 0));
		assertEquals("绿茵代理", chat.getStringExtra("friend_name"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/message/conversations"));
	}

	public static ListView rows(MessageListActivity list) {
		return (ListView) list.findViewById(R.id.public_listview_new);
	}

	@Test
	public void aGroupMessageAddsTheGroupsRowThatOpensTheGroupChat() throws Exception {
		int id = coachsGroup();
		connectChat();
		MessageListActivity list = messages();
		// A live group message from user 3 must add the group's row, with the sender's name before
		// the text.
		says(3, "group " + id, "周六早上七点集合");
		assertTrue(waitText(list, "绿茵代理：周六早上七点集合"));
		assertTrue(Start.screenText(list.getWindow().getDecorView()).contains("周末球友"));

		ListView rows = rows(list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent chat = started(list);
		assertEquals(id, chat.getIntExtra("circle_id", 0));
		assertEquals("周末球友", chat.getStringExtra("circle_name"));
		// The group chat receives the member count, 2 here.
		assertEquals(2, chat.getIntExtra("users_count", 0));

		// the group's row comes back from the group's history on the phone
		MessageListActivity again = messages();
		assertTrue(waitText(again, "绿茵代理：周六早上七点集合"));
	}

	@Test
	public void swipingOutAConversationDeletesItOnTheServer() throws Exception {
		signIn(COACH);
		StubServer.chatMessage(3, 2, "明天一起打球");
		final MessageListActivity list = messages();
		assertTrue(waitText(list, "明天一起打球"));
		// item_right is the delete button at the right of the row.
		rows(list).getChildAt(0).findViewById(R.id.item_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, rows(list).getAdapter().getCount());
		// A page_count of 100 makes the check cover every conversation on the server, not just the
		// first few.
		assertEquals(0, api("message/conversations", "page_count", "100").getJSONArray("data").size());
		assertTrue(StubServer.tlsPaths().contains("/server_api/message/delete_batch"));
	}

	@Test
	public void aNewMessageUpdatesTheRowAndCountsAsUnreadUntilOpened() throws Exception {
		signIn(COACH);
		StubServer.chatMessage(3, 2, "明天一起打球");
		connectChat();
		Activity main = Start.launch();
		((TabActivity) main).getTabHost().setCurrentTabByTag("message");
		final MessageListActivity list = (MessageListActivity) Start.currentPage(main);
		assertTrue(waitText(list, "明天一起打球"));
		// The tab badge is read from the main activity's field by reflection.
		final TextView badge = ReflectionHelpers.getField(main, "message_count_tv");
		assertEquals(View.GONE, badge.getVisibility());

		// User 3 sends a live message to user 2, the coach, while the list is open.
		says(3, "2", "改到下午吧");
		assertTrue(waitText(list, "改到下午吧"));
		// The new message updates the existing row instead of adding a second one.
		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals(View.VISIBLE, rows(list).getChildAt(0).findViewById(R.id.message_tv_count).getVisibility());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge counts one unread message.
		assertEquals("1", badge.getText().toString());

		rows(list).performItemClick(rows(list).getChildAt(0), 0, 0);
		assertEquals(ChatActivity.class.getName(), started(list).getComponent().getClassName());
		// Opening the conversation marks it read, and the badge hides again asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void withoutTheServerTheErrorShowsAndATapRetries() throws Exception {
		signIn(COACH);
		Activity main = Start.launch();
		// The server's sign-in sessions are copied before the stop so they can be restored after
		// the restart.
		Map<String, Integer> sessions = new HashMap<String, Integer>(ReflectionHelpers.<Map<String, Integer>>getStaticField(StubServer.class, "SESSIONS"));
		StubServer.stop();
		try {
			((TabActivity) main).getTabHost().setCurrentTabByTag("message");
			MessageListActivity list = (MessageListActivity) Start.currentPage(main);
			final View error = list.findViewById(R.id.public_net_error);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return error.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(View.VISIBLE, error.getVisibility());

			// the server is back with the sign-in it had
			StubServer.start();
			// Puts the old sessions back so the coach is still signed in on the restarted server.
			ReflectionHelpers.<Map<String, Integer>>getStaticField(StubServer.class, "SESSIONS").putAll(sessions);
			StubServer.chatMessage(3, 2, "明天一起打球");
			// Tapping the error view retries the load.
			error.performClick();
			assertTrue(waitText(list, "明天一起打球"));
			assertEquals(View.GONE, error.getVisibility());
		} finally {
			// Restarts the server even when an assertion fails, so later tests have a running
			// server.
			StubServer.start();
		}
	}
}
