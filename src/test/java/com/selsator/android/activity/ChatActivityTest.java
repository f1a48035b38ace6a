/*
 * Drives the chat screen against the stub server. The setup seeds a friendship and one message
 * between users 2 and 3, signs in with the 0003 account and connects the chat service before each
 * test. openChat builds the screen with the extras a member page passes and waits for the history
 * to load. messages joins every row's text so assertions can search it. The test sends a reply,
 * waits for the input to clear, then reopens the chat to find both messages.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

import stubserver.StubServer;

/** 聊天 with a friend: the history from the server, and a sent message that reaches the chat server. */
public class ChatActivityTest extends AppTestCase {

	@Before
	public void signInFirst() throws Exception {
		// Seeding comes before sign-in, so the server already holds the friendship and the message
		// when the client first asks.
		StubServer.friendship(2, 3, true);
		StubServer.chatMessage(2, 3, "明天几点上课？");
		signIn("13800000003", "agent8888");
		// The chat needs the authenticated chat connection, not only the HTTP sign-in. connectChat
		// blocks for up to 15 seconds until that connection is signed in.
		LoginActivityTest.connectChat();
	}

	/** The chat as the member page opens it for a friend. */
	static ChatActivity openChat() throws Exception {
		Intent intent = new Intent().putExtra("friend_user_id", 2).putExtra("friend_name", "李教练")
				.putExtra("friend_logo", "http://cdn.example/server_api/static/users/2.jpg").putExtra("identity_id", 2)
				.putExtra("about_me", "职业教练，教球十年");
		// setup() drives the activity through create, start and resume before the wait below
		// begins.
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Waits up to 5000 ms until the list holds at least one row, meaning the seeded history
		// has arrived.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) chat.findViewById(R.id.message_list_view)).getAdapter().getCount() > 0;
			}
		});
		return chat;
	}

	static String messages(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row for each position, so rows that
			// are off screen are read too.
			sb.append(LoginActivityTest.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void historyIsShownAndSentMessageIsKept() throws Exception {
		ChatActivity chat = openChat();
		// The collected text is the failure message, so a failing run prints what the list
		// actually showed.
		assertTrue(messages(chat), messages(chat).contains("明天几点上课？"));

		final EditText input = (EditText) chat.findViewById(R.id.edit_send_msg);
		input.setText("上午九点");
		chat.findViewById(R.id.btn_send_message).performClick();
		// An emptied input field is taken as the sign that the send went through.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return input.length() == 0;
			}
		});

		// A fresh chat screen reloads its history, so the reply has to come back from the server's
		// stored messages.
		String again = messages(openChat());
		assertTrue(again, again.contains("明天几点上课？") && again.contains("上午九点"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/message/history"));
	}
}
