/*
 * Checks what the chat service does on its own when the chat server hands it messages, presence
 * packets and feed changes. It posts notifications whose ids tell the kinds apart: 3 for chat and
 * group messages, 7 for friend requests, 8 for accepted requests and 9 for feed updates. It keeps
 * unread counts in preferences keyed by sender or group id, and it stores friends and requests in
 * the app database. Tests sign in, connect the app to the chat server, and then act as other users
 * through the says and circle helpers or through a second connection from phone(). Each result
 * arrives asynchronously, so it is awaited with waitFor, and content intents are unwrapped to see
 * which screen a tap opens.
 */
package com.selsator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import com.mygolfs.R;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.AddRelationFormPhoneSearchActivity;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.NewRelationActivity;
import com.selsator.android.activity.SettingActivity;
import com.selsator.android.friends.ui.FriendsFeedTest;
import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.selsator.android.group.SocialTestCase;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.type.IdentityInfo;
import com.sina.mgp.framework.storage.file.PreferencesUtils;

import stubserver.StubServer;

/** What the notification service does in the background with what the chat server hands it (job J21). */
public class NotificationServiceTest extends SocialTestCase {

	/**
	 * Gets the shadow of the app's notification manager, which keeps every posted notification by
	 * id.
	 */
	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Waits until a notification with this id has been posted, then returns the latest one posted
	 * under it.
	 */
	static Notification waitNotification(final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().getNotification(id) != null;
			}
		});
		return notifications().getNotification(id);
	}

	/**
	 * Joins title and text with a bar. A missing title or text shows up as the word null.
	 */
	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** Another user's phone, signed in to the chat server. */
	static XMPPConnection phone(int userId) throws Exception {
		// Connects to the chat server on localhost port 5222 under the app connection's service
		// name, so the two connections address users the same way.
		XMPPConnection phone = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, LaijiaoliuApp.getXmppConnection().getServiceName()));
		phone.connect();
		// Logs in with the user id as the name and uses the resource phone. Calling phone(2) logs
		// in as the coach themselves, which the sign-out-elsewhere test relies on.
		phone.login(String.valueOf(userId), "token", "phone");
		return phone;
	}

	@Test
	public void aChatMessageIsNotifiedAndCountedAsUnread() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		// User 3 sends the coach, who is user 2, a direct message.
		says(3, "2", "明天一起打球");

		Notification n = waitNotification(3);
		assertEquals("新消息|绿茵代理: 明天一起打球", text(n));
		Intent chat = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("friend_user_id", 0));
		assertEquals("绿茵代理", chat.getStringExtra("friend_name"));
		// The unread count for sender 3 is kept in preferences under the key 3.
		assertEquals(1, PreferencesUtils.loadPrefInt(RuntimeEnvironment.getApplication(), "3", 0));

		// An image message raises the count to 2 and replaces the notification text with [图片].
		says(3, "2", "<img src=\"http://cdn.example/server_api/files/1.jpg\"/>");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesUtils.loadPrefInt(RuntimeEnvironment.getApplication(), "3", 0) == 2;
			}
		});
		assertEquals(2, PreferencesUtils.loadPrefInt(RuntimeEnvironment.getApplication(), "3", 0));
		assertEquals("新消息|绿茵代理: [图片]", text(notifications().getNotification(3)));

		// the coach opens that chat; a message of a third user stays unread meanwhile
		start(ChatActivity.class, chat);
		// While user 3's chat is open, a message from user 1 reuses notification id 3. User 1's
		// own unread count starts at 1.
		says(1, "2", "欢迎加入");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().getNotification(3) != null && text(notifications().getNotification(3)).contains("欢迎加入");
			}
		});
		assertEquals(1, PreferencesUtils.loadPrefInt(RuntimeEnvironment.getApplication(), "1", 0));
		// The sender's name in the notification comes from an identity/show request that the stub
		// server recorded.
		assertTrue(StubServer.tlsPaths().contains("/server_api/identity/show"));
	}

	@Test
	public void aGroupMessageIsNotifiedWithItsGroup() throws Exception {
		int group = coachsGroup();
		connectChat();
		says(3, "group " + group, "周六早上七点集合");

		Notification n = waitNotification(3);
		// Group messages also use id 3, with the group name in brackets before the sender.
		assertEquals("新消息|[周末球友] 绿茵代理: 周六早上七点集合", text(n));
		Intent chat = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping the notification opens the group chat, identified by circle_id and circle_name.
		assertEquals(group, chat.getIntExtra("circle_id", 0));
		assertEquals("周末球友", chat.getStringExtra("circle_name"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/circle/info"));
	}

	@Test
	public void aBurstOfGroupMessagesKeptWhileAwayAllShowInTheGroupChat() throws Exception {
		final int group = coachsGroup();
		// long messages: each write of the group's growing list takes longer than the next message takes to come
		for (int i = 1; i <= 40; i++) {
			// Each message repeats an 11-character phrase 5000 times, which is about 55,000
			// characters. All 40 are sent before the app connects, so they arrive in one burst.
			says(3, "group " + group, "第" + i + "洞开球：" + "果岭很快，推杆轻一点。".repeat(5000));
		}
		connectChat();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The group's unread count, keyed by the group id, must reach 40, so no message in
				// the burst may be lost.
				return PreferencesUtils.loadPrefInt(RuntimeEnvironment.getApplication(), String.valueOf(group), 0) == 40;
			}
		});

		ChatActivity chat = start(ChatActivity.class, shadowOf(waitNotification(3).contentIntent).getSavedIntent());
		// The group chat must list all 40 messages, not only those saved before later writes
		// overtook them.
		assertEquals(40, ((ListView) chat.findViewById(R.id.message_list_view)).getAdapter().getCount());
	}

	@Test
	public void anAcceptedRequestMakesAFriend() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		XMPPConnection agent = phone(3);
		// A subscribed presence from user 3 tells the coach that their request was accepted.
		Presence accept = new Presence(Presence.Type.subscribed);
		accept.setTo(ApplicationUtil.getXmppConnectionUserName(2));
		agent.sendPacket(accept);
		// The other phone goes offline at once, so the service must act on the packet alone.
		agent.disconnect();

		Notification n = waitNotification(8);
		assertEquals("新朋友|绿茵代理 已同意你的好友请求", text(n));
		assertEquals(3, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("user_id", 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The new friend is kept in the database with friend = 1.
				return !LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1").isEmpty();
			}
		});
		assertEquals(3, LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1").get(0).getUserId());
	}

	@Test
	public void aFriendRequestIsNotifiedAndKept() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		XMPPConnection agent = phone(3);
		Presence request = new Presence(Presence.Type.subscribe);
		request.setTo(ApplicationUtil.getXmppConnectionUserName(2));
		// The request's status carries the greeting, which the notification shows quoted on a
		// second line.
		request.setStatus("我是绿茵代理");
		agent.sendPacket(request);
		agent.disconnect();

		Notification n = waitNotification(7);
		assertEquals("好友请求|绿茵代理 请求加你为好友\n\"我是绿茵代理\"", text(n));
		assertEquals(NewRelationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1").isEmpty();
			}
		});
		List<IdentityInfo> requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
		assertEquals(1, requests.size());
		assertEquals(3, requests.get(0).getUserId());
		assertEquals("我是绿茵代理", requests.get(0).getStatus());
		boolean broadcast = false;
		// The service must also broadcast intent_friend_request so that open screens can refresh.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= "intent_friend_request".equals(i.getAction());
		}
		assertTrue(broadcast);
	}

	/** Asks the coach for friendship from that user's phone. */
	static void requestFrom(int userId) throws Exception {
		XMPPConnection phone = phone(userId);
		Presence request = new Presence(Presence.Type.subscribe);
		request.setTo(ApplicationUtil.getXmppConnectionUserName(2));
		phone.sendPacket(request);
		phone.disconnect();
	}

	/**
	 * Waits until exactly count requests are stored, then reads them again to return them.
	 */
	static List<IdentityInfo> requests(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1").size() == count;
			}
		});
		return LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
	}

	@Test
	public void acceptingOneOfTwoRequestsLeavesTheOther() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		requestFrom(3);
		// Waiting after each request fixes their order: user 3 comes first, then user 1.
		requests(1);
		requestFrom(1);
		requests(2);
		NewRelationActivity screen = start(NewRelationActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.friend_request);
		assertEquals(2, list.getAdapter().getCount());
		// Accepting row 0, which is user 3, must turn that request into a friend and leave user
		// 1's request in place.
		list.getAdapter().getView(0, null, list).findViewById(R.id.friend_request_accept).performClick();

		List<IdentityInfo> left = requests(1);
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).getUserId());
		assertEquals(3, LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1").get(0).getUserId());
		assertEquals(1, list.getAdapter().getCount());
		// The remaining row shows user 1's name, and the list refreshes without the screen being
		// restarted.
		assertEquals("系统管理员", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_request_name)).getText().toString());
	}

	@Test
	public void whatCameWhileSignedOutArrivesAtTheNextSignIn() throws Exception {
		signIn(COACH, "coach8888");
		// The request and the message are sent while the app has no chat connection, so the server
		// must hold both until connectChat.
		requestFrom(3);
		says(3, "2", "明天一起打球");

		connectChat();
		assertTrue(text(waitNotification(7)).startsWith("好友请求|绿茵代理 请求加你为好友"));
		assertEquals("新消息|绿茵代理: 明天一起打球", text(waitNotification(3)));
	}

	@Test
	public void anUnansweredRequestIsShownAgainAfterSigningOutAndIn() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		requestFrom(3);
		// Waits until the request is stored before signing out, so it already exists in the
		// database.
		requests(1);
		// the coach signs out in 设置 without answering (the service it stops ends the chat connection), then signs in again
		SettingActivity settings = start(SettingActivity.class, new Intent());
		settings.findViewById(R.id.setting_btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(settings);
		switchOff();
		signIn(COACH, "coach8888");
		connectChat();

		// After signing in again the request is still stored exactly once, neither lost nor
		// duplicated.
		requests(1);
		ListView list = (ListView) start(NewRelationActivity.class, new Intent()).findViewById(R.id.friend_request);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("绿茵代理", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_request_name)).getText().toString());
	}

	@Test
	public void theFirstFeedFetchedIsKeptSoTheNextPostIsAnnounced() throws Exception {
		signIn(COACH);
		StubServer.friendship(2, 3, true);
		// The service caches the friends feed under friends followed by the user id.
		final String cache = "friends" + PreferencesUtil.getMyId();
		Callable<Boolean> cached = new Callable<Boolean>() {
			public Boolean call() {
				return CaChUtil.getCachData(cache) != null;
			}
		};
		waitFor(cached);
		// the phone's cache is cleared, as Settings does
		FileUtils.cleanDirectory(RuntimeEnvironment.getApplication().getCacheDir());
		connectChat();
		// After the cache directory is cleared, the service must fetch and store the feed again
		// after connecting.
		waitFor(cached);
		// the agent, on another phone, posts; a minute later the service looks again
		PreferencesUtil.setMyId(3L);
		circle("login", "name", "绿茵代理");
		circle("speak/share", "content", "今天打出了小鸟球");
		PreferencesUtil.setMyId(2L);
		// Interrupting the service's friendThread cuts its wait short, so it looks at the feed
		// again without the minute passing.
		ReflectionHelpers.<Thread>getField(chatService(), "friendThread").interrupt();

		Notification n = waitNotification(9);
		assertEquals("新消息|朋友圈有更新", text(n));
		FriendsGroupStatusActivity feed = start(FriendsGroupStatusActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		FriendsFeedTest.row(FriendsFeedTest.list(feed.getWindow().getDecorView()), "今天打出了小鸟球");
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text matches exactly, not
	 * only the first. A matching TextView that is also a ViewGroup is clicked but its children are
	 * not searched.
	 */
	static void tap(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				child.performClick();
			} else if (child instanceof ViewGroup) {
				tap((ViewGroup) child, text);
			}
		}
	}

	@Test
	public void aNewPostOfAFriendIsAnnounced() throws Exception {
		signIn(COACH);
		final String cache = "friends" + PreferencesUtil.getMyId();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CaChUtil.getCachData(cache) != null;
			}
		});
		// The friendship is made after the first feed is cached, so the agent's post counts as
		// new.
		StubServer.friendship(2, 3, true);
		// the agent, on another phone, posts
		PreferencesUtil.setMyId(3L);
		circle("login", "name", "绿茵代理");
		circle("speak/share", "content", "今天打出了小鸟球");
		PreferencesUtil.setMyId(2L);
		connectChat();

		Notification n = waitNotification(9);
		assertEquals("新消息|朋友圈有更新", text(n));
		assertEquals(FriendsGroupStatusActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The service also writes the new post into the cached feed.
		assertTrue(CaChUtil.getCachData(cache).contains("今天打出了小鸟球"));
	}

	@Test
	public void signingInElsewhereSignsThisPhoneOut() throws Exception {
		signIn(COACH, "coach8888");
		connectChat();
		// A second login as the coach, user 2, from another connection causes the conflict.
		XMPPConnection other = phone(2);

		// Waits for any screen started by the application itself, since the sign-out comes from
		// the service and not from an activity.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		other.disconnect();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("conflict", false));
		assertTrue(login.getBooleanExtra("isLogout", false));
		// Signing out clears the stored user id to 0 and clears the password, and the notification
		// service is stopped.
		assertEquals(0, PreferencesUtil.getMyId());
		assertEquals("", PreferencesUtil.getPassword());
		assertEquals(NotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
