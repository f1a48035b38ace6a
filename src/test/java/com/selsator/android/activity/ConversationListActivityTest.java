/*
 * Tests the conversation list after a message between users 2 and 3 is seeded and the 0003 account
 * signs in. open builds the screen and waits until the adapter holds more than one row, and the
 * tests take position 1 as the seeded conversation. One test reads that row and checks the chat
 * intent a tap starts. The other long-presses the row, picks the first dialog item, and expects
 * one row to remain and the provider's conversation infos to be empty.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;

import stubserver.StubServer;

/** 消息: my conversations from the server, opened or deleted. */
public class ConversationListActivityTest extends AppTestCase {

	@Before
	public void signInFirst() throws Exception {
		StubServer.chatMessage(2, 3, "明天几点上课？");
		signIn("13800000003", "agent8888");
	}

	private ConversationListActivity open() throws Exception {
		final ConversationListActivity screen = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for more than one row is needed because a single row remains even when
				// there are no conversations, as the delete test shows.
				return list(screen).getAdapter().getCount() > 1;
			}
		});
		return screen;
	}

	private static ListView list(ConversationListActivity screen) {
		return (ListView) screen.findViewById(R.id.conversation_list_friend);
	}

	@Test
	public void conversationShowsItsPartnerAndOpensTheChat() throws Exception {
		ConversationListActivity screen = open();
		ListView list = list(screen);
		String row = LoginActivityTest.texts(list.getAdapter().getView(1, null, list));
		assertTrue(row, row.contains("李教练") && row.contains("明天几点上课？"));
		// Position and id 1 pick the same row whose text was just read.
		list.performItemClick(null, 1, 1);
		Intent chat = shadowOf(screen).getNextStartedActivity();

		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("friend_user_id", 0));
		// Friend id and identity id are both 2, the seeded partner.
		assertEquals(2, chat.getIntExtra("identity_id", 0));
		assertEquals("李教练", chat.getStringExtra("friend_name"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/message/conversations"));
	}

	@Test
	public void deletedConversationIsGone() throws Exception {
		final ConversationListActivity screen = open();
		// The long-click listener is called directly, with a null view, to open the row's options
		// dialog.
		list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 1, 1);
		// The first item of the options dialog is taken as delete.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// One remaining row is the state once the only conversation is gone.
				return list(screen).getAdapter().getCount() == 1;
			}
		});

		assertEquals(1, list(screen).getAdapter().getCount());
		// Checks the app's provider as well, so the conversation is gone from more than the
		// adapter.
		assertTrue(LaijiaoliuApp.getServiceProvider().getNearbyConversationInfo(0).getConversationInfos().isEmpty());
	}
}
