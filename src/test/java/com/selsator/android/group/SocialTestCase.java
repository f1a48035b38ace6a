package com.selsator.android.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mygolfs.AppTestCase;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.activity.RegisterActivity;
import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.IdentityInfo;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.service.NotificationService;
import com.sina.mgp.sdk.Session;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests of area 7 (chat, groups, the friend circle) share. */
public abstract class SocialTestCase extends AppTestCase {

	public static final String COACH = "13800000002", AGENT = "13800000003";

	/**
	 * A fresh start of the app on a phone with its SD card in: the SDK session (kept in a static field from the
	 * previous test's application) is set up again on this test's application and storage, as its start does.
	 */
	@Before
	public void freshPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(Session.class, "__instance", null);
		Session.initSession(RuntimeEnvironment.getApplication());
	}

	/**
	 * Signs in as the login screen does (AppTestCase.signIn), then tells the friend-circle server, as
	 * RegisterActivity.loginFriend does after every sign-in.
	 */
	public static IdentityInfo signIn(String mobile) throws Exception {
		signIn(mobile, COACH.equals(mobile) ? "coach8888" : "agent8888");
		IdentityInfo identity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		RegisterActivity.loginFriend(RuntimeEnvironment.getApplication(), identity);
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo().getUid() != 0;
			}
		});
		return identity;
	}

	/** The coach's group "周末球友" with the agent in it: its id. */
	public static int coachsGroup() throws Exception {
		signIn(AGENT);
		signIn(COACH);
		int id = api("circle/create", "naturalName", "周末球友").getIntValue("id");
		api("circle/importmember", "circleId", String.valueOf(id), "userIds", "3,");
		return id;
	}

	/** Runs the notification service, as the sign-in starts it, until it is signed in to the chat server and listens. */
	public static void connectChat() throws Exception {
		chatService = Robolectric.buildService(NotificationService.class, new Intent(RuntimeEnvironment.getApplication(), NotificationService.class))
				.create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				XMPPConnection connection = LaijiaoliuApp.getXmppConnection();
				Map<?, ?> listeners = ReflectionHelpers.getField(connection, "packetListeners");
				return connection.isAuthenticated() && String.valueOf(PreferencesUtil.getMyId()).equals(connection.getUser().replaceAll("@.*", ""))
						&& listeners.size() >= 3;
			}
		});
	}

	/** Another user's phone, signed in to the chat server, sends that to a user ("2") or a group ("group 1001"). */
	public static void says(int userId, String to, String body) throws Exception {
		XMPPConnection phone = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, LaijiaoliuApp.getXmppConnection().getServiceName()));
		phone.connect();
		phone.login(String.valueOf(userId), "token", "phone");
		Message message = to.startsWith("group ")
				? new Message(ApplicationUtil.getXmppConnectionGroupName(Integer.parseInt(to.substring(6))), Message.Type.groupchat)
				: new Message(ApplicationUtil.getXmppConnectionUserName(Long.parseLong(to)), Message.Type.chat);
		message.setBody(body);
		phone.sendPacket(message);
		phone.disconnect();
	}

	private static ServiceController<NotificationService> chatService;

	/** The notification service that connectChat runs. */
	public static NotificationService chatService() {
		return chatService.get();
	}

	/**
	 * The phone is switched off: its chat connection ends (it would kick the next test's sign-in of the same user) and
	 * what the app's process kept in static fields goes (screens of this test would hear the next test's messages).
	 */
	@After
	public void switchOff() throws Exception {
		ReflectionHelpers.setStaticField(MessageObserver.class, "listeners", new HashSet<Object>());
		ReflectionHelpers.setStaticField(MessageObserver.class, "updateGroupNameListeners", new HashSet<Object>());
		MainActivity.handler = null;
		MessageListActivity.messageListActivity = null;
		ChatActivity.chatActivity = null;
		FriendsGroupStatusActivity.handler = null;
		if (chatService != null) {
			final XMPPConnection connection = LaijiaoliuApp.getXmppConnection();
			chatService.destroy();
			chatService = null;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !connection.isAuthenticated();
				}
			});
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Runs the main looper until the activity has started another screen (or 10 s pass); takes it off the list. */
	public static Intent started(final Activity activity) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void waitFor(Callable<Boolean> until) throws Exception {
		Start.pump(10000, until);
	}

	/** Asks the app server stand-in directly (POST, with the signed-in user's session): key, value, ... */
	public static JSONObject api(String path, String... kv) throws Exception {
		return JSON.parseObject(apiText(path, kv));
	}

	public static String apiText(String path, String... kv) throws Exception {
		return post("http://api.example/server_api/" + path, "Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()), kv);
	}

	/** Asks the friend-circle server directly, as the signed-in user: key, value, ... */
	public static JSONObject circle(String path, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "targetUid";
		all[1] = String.valueOf(PreferencesUtil.getMyId());
		System.arraycopy(kv, 0, all, 2, kv.length);
		return JSON.parseObject(post("http://friends.app.example:8080/" + path, null, null, all));
	}

	private static String post(String url, String header, String value, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (header != null) {
			c.setRequestProperty(header, value);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return IOUtils.toString(in, "UTF-8");
	}
}
