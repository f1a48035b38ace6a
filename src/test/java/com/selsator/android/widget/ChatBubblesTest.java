/*
 * Exercises ChatActivity's message list against the stub servers. Messages are seeded with
 * StubServer.chatMessage, or sent from a second chat connection for the group case, before the
 * screen is started. choose long-presses a bubble and picks a dialog option by index. Results are
 * checked in the list text, in the server history read with apiText, and in the intents the screen
 * starts. The group test reads the cached history file so that the screen only opens once both
 * messages are stored. The last test runs DownloadAudioTask on its own against a clip the server
 * lacks.
 */
package com.selsator.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.android.activity.ShaerRelationShipActivity;
import com.selsator.android.friends.ui.FriendsFeedTest;
import com.selsator.android.group.SocialTestCase;
import com.selsator.android.model.ForwardMessageInfo;
import com.selsator.task.DownloadAudioTask;
import com.selsator.type.UserInfo;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The chat's bubble list (job 13): the peer's and the own bubbles, and what a long press on one offers. */
public class ChatBubblesTest extends SocialTestCase {

	/** The coach's chat with the agent, as the conversation list opens it. */
	public static ChatActivity chat() throws Exception {
		// The peer is user 3; its name "绿茵代理" is what the peer bubble's name field is expected to
		// show.
		return start(ChatActivity.class, new Intent().putExtra("friend_user_id", 3).putExtra("friend_name", "绿茵代理")
				.putExtra("friend_logo", "http://cdn.example/server_api/static/users/3.jpg").putExtra("identity_id", 3)
				.putExtra("about_me", "球场预订、赛事与旅游服务"));
	}

	static String history() throws Exception {
		// Returns the raw JSON text, so clearsTheWholeHistory can compare it with "[]" and the
		// other tests can search it for bubble texts.
		return apiText("message/history", "userId", "3", "count", "100");
	}

	/** Long-presses the bubble with that text and picks the option at that place. */
	static void choose(ListView list, String text, int option) throws Exception {
		// The long press goes to the bubble body, which opens an AlertDialog; in these tests
		// option 1 forwards, 2 deletes and 3 clears the history.
		FriendsFeedTest.row(list, text).findViewById(R.id.msg_item_body).performLongClick();
		ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(option);
	}

	@Test
	public void showsBothSidesAndDeletesABubble() throws Exception {
		signIn(COACH);
		// The first argument is the sender: 3 to 2 gives the peer's bubble, and 2 to 3 gives the
		// coach's own.
		StubServer.chatMessage(3, 2, "明天一起打球");
		StubServer.chatMessage(2, 3, "好的几点");
		ChatActivity chat = chat();
		final ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		View peer = FriendsFeedTest.row(list, "明天一起打球");
		View mine = FriendsFeedTest.row(list, "好的几点");
		assertEquals("绿茵代理", ((TextView) peer.findViewById(R.id.user_name)).getText().toString());
		assertEquals("李教练", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());

		choose(list, "明天一起打球", 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The delete finishes after the click returns, so the looper is pumped until the
				// text is gone from the list.
				return !Start.screenText(list).contains("明天一起打球");
			}
		});
		assertFalse(Start.screenText(list).contains("明天一起打球"));
		String history = history();
		assertFalse(history.contains("明天一起打球"));
		assertTrue(history.contains("好的几点"));
		// The delete must also reach the server's delete path, not only vanish locally; the
		// history check above covers the outcome.
		assertTrue(StubServer.tlsPaths().contains("/server_api/message/delete"));
	}

	@Test
	public void forwardsABubbleAndOpensThePeersProfile() throws Exception {
		signIn(COACH);
		StubServer.chatMessage(3, 2, "明天一起打球");
		ChatActivity chat = chat();
		ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		choose(list, "明天一起打球", 1);
		// Forwarding opens the share screen, and the forwarded body travels in a
		// ForwardMessageInfo extra.
		Intent forward = started(chat);
		assertEquals(ShaerRelationShipActivity.class.getName(), forward.getComponent().getClassName());
		assertTrue(forward.getBooleanExtra("isForwardMessage", false));
		assertEquals("明天一起打球", ((ForwardMessageInfo) forward.getSerializableExtra("forwardMessageInfo")).msgBody);

		// Tapping the peer's avatar opens its profile with user 3 in a UserInfo extra.
		FriendsFeedTest.row(list, "明天一起打球").findViewById(R.id.user_image).performClick();
		Intent profile = started(chat);
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(3, ((UserInfo) profile.getSerializableExtra("user_info")).getUserId());
	}

	@Test
	public void clearsTheWholeHistory() throws Exception {
		signIn(COACH);
		StubServer.chatMessage(3, 2, "明天一起打球");
		StubServer.chatMessage(2, 3, "好的几点");
		ChatActivity chat = chat();
		final ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		choose(list, "好的几点", 3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Clearing empties the adapter, and the server history becomes an empty array.
				return list.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("[]", history());
	}

	/** The coach's group chat, as the conversation list opens it. */
	static ChatActivity groupChat(int id) throws Exception {
		// A group chat is opened with circle extras instead of friend extras; the empty logo
		// string is passed as it is.
		return start(ChatActivity.class, new Intent().putExtra("circle_id", id).putExtra("circle_name", "周末球友")
				.putExtra("circle_logo", "").putExtra("users_count", 2));
	}

	@Test
	public void aDeletedGroupBubbleStaysDeleted() throws Exception {
		// coachsGroup signs the agent in and then the coach, so the coach (user 2) is signed in
		// when the chat connects.
		final int id = coachsGroup();
		connectChat();
		// Both messages come from user 3 on its own connection, so they arrive through the coach's
		// group listener.
		says(3, "group " + id, "周六早上七点集合");
		says(3, "group " + id, "别迟到");
		final SerializationCache<List<?>> histories = new SerializationCache<List<?>>(
				new File(DirectoryManager.getInstance().getDir(DirType.CACHE), "2group"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return histories.get(String.valueOf(id)) != null && histories.get(String.valueOf(id)).size() == 2;
			}
		});
		ChatActivity chat = groupChat(id);
		final ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		choose(list, "周六早上七点集合", 2);
		// With no condition, pump only runs the looper for 200 ms so the delete can take effect.
		Start.pump(200, null);
		assertFalse(Start.screenText(list).contains("周六早上七点集合"));

		// A fresh screen reads the history again, so the deleted bubble must not come back from
		// the cache.
		ListView again = (ListView) groupChat(id).findViewById(R.id.message_list_view);
		assertTrue(Start.screenText(FriendsFeedTest.row(again, "别迟到")).contains("别迟到"));
		assertFalse(Start.screenText(again).contains("周六早上七点集合"));
	}

	/** A voice bubble's clip that the server doesn't have: the download fails, so nothing is played and no file is kept. */
	@Test
	public void aVoiceClipThatFailsToDownloadIsReportedAndNotKept() throws Exception {
		final File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.amr");
		// A one-slot array lets the anonymous callbacks record which callback fired.
		final String[] result = new String[1];
		new DownloadAudioTask(RuntimeEnvironment.getApplication(), "http://cdn.example/server_api/files/missing.amr", clip) {
			@Override
			protected void onExecuteOk() {
				result[0] = "ok";
			}

			@Override
			protected void onExecuteFailed() {
				result[0] = "failed";
			}
		}.execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		assertEquals("failed", result[0]);
		// A failed download must leave no partial file behind at the target path.
		assertFalse(clip.exists());
	}
}
