/*
 * Tests group management against the stub server. coachsGroup builds a two-member group, and
 * manage opens the screen with the extras a chat would pass. rename and remove drive the screen's
 * dialogs, and info reads the group back over "circle/info". Other tests arrive through
 * ChatActivity or hand SelectContactActivity's result back with receiveResult. StubServer.tlsPaths
 * shows which endpoint each change called.
 */
package com.selsator.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.SelectContactActivity;
import com.selsator.android.friends.ui.CoverTest;
import com.selsator.android.widget.ChatBubblesTest;
import com.selsator.android.friends.ui.FriendsFeedTest;
import com.selsator.android.group.model.MessageInfo;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Group management, "群管理" (job 2): members, rename, remove a member. */
public class GroupManageTest extends SocialTestCase {

	/** The screen as ChatActivity's title icon opens it. */
	static GroupManageActivity manage(int circleId) {
		// The extras give the group id, its shown name, an empty logo and a uid of 0.
		return start(GroupManageActivity.class, new Intent().putExtra("circle_id", circleId).putExtra("circle_name", "周末球友")
				.putExtra("circle_logo", "").putExtra("uid", 0));
	}

	static TextView title(GroupManageActivity screen) {
		return (TextView) screen.findViewById(R.id.title);
	}

	static void rename(GroupManageActivity screen, String name) {
		// Tapping the name opens a dialog; the newest dialog is taken to be that one, and its
		// group_edit field receives the name.
		screen.findViewById(R.id.group_name).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.group_edit)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the "−" cell, then the member with that name, and confirms. */
	static void remove(GroupManageActivity screen, String name) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.public_net_content_gridView);
		// The last cell of the member grid is the "−" cell, which puts the grid in remove mode.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.member_logo).performClick();
		// The pump lets the grid redraw in remove mode before the names are scanned.
		Start.pump(100, null);
		// Every cell whose name matches is tapped, then the single confirmation dialog is
		// accepted.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.member_name)).getText().toString())) {
				grid.getChildAt(i).findViewById(R.id.member_logo).performClick();
			}
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static JSONObject info(int id) throws Exception {
		// Reads the group as the signed-in user sees it.
		return api("circle/info", "id", String.valueOf(id));
	}

	@Test
	public void showsTheMembersAndRenamesTheGroup() throws Exception {
		int id = coachsGroup();
		final GroupManageActivity screen = manage(id);
		// The title carries the member count in parentheses, 2 here.
		assertTrue(waitText(screen, "群管理(2)"));
		assertTrue(waitText(screen, "绿茵代理"));
		assertTrue(Start.screenText(screen.getWindow().getDecorView()).contains("李教练"));

		rename(screen, "周末球友会");
		assertTrue(waitToast("修改成功"));
		assertEquals("周末球友会", info(id).getString("natural_name"));
		assertEquals("周末球友会", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
		// The rename must have gone through the "circle/update" path.
		assertTrue(StubServer.tlsPaths().contains("/server_api/circle/update"));
	}

	@Test
	public void anEmptyNameIsRejected() throws Exception {
		int id = coachsGroup();
		GroupManageActivity screen = manage(id);
		rename(screen, "");
		assertTrue(waitToast("群名称不能为空"));
		// The rejected name leaves the server's group name unchanged.
		assertEquals("周末球友", info(id).getString("natural_name"));
	}

	@Test
	public void theOwnerRemovesAMember() throws Exception {
		final int id = coachsGroup();
		final GroupManageActivity screen = manage(id);
		assertTrue(waitText(screen, "绿茵代理"));
		remove(screen, "绿茵代理");
		assertTrue(waitToast("已将该成员移出群"));
		// Removing one of two members leaves now_users at 1, and the title follows with (1).
		assertEquals(1, info(id).getIntValue("now_users"));
		assertEquals("群管理(1)", title(screen).getText().toString());
		assertTrue(StubServer.tlsPaths().contains("/server_api/circle/removemember"));
	}

	@Test
	public void onlyTheOwnerRemovesMembers() throws Exception {
		final int id = coachsGroup();
		// The agent signs in after the coach built the group, so the agent is a member but not the
		// owner.
		signIn(AGENT);
		GroupManageActivity screen = manage(id);
		assertTrue(waitText(screen, "李教练"));
		remove(screen, "李教练");
		assertTrue(waitToast("抱歉,您不是群主,不能删除该好友"));
		// The refusal leaves both members in place.
		assertEquals(2, info(id).getIntValue("now_users"));
		// Waits for the progress dialog to close, since it has to close even on a refusal.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the chat's title icon: the group management it opens. */
	static GroupManageActivity manageFrom(ChatActivity chat) throws Exception {
		chat.findViewById(R.id.titleRight_iv).performClick();
		// started(chat) gives the intent the chat sent; the test starts that activity itself
		// because Robolectric does not launch started activities.
		return start(GroupManageActivity.class, started(chat));
	}

	@Test
	public void quittingTheGroupClosesItsChatAndItsRow() throws Exception {
		int id = coachsGroup();
		connectChat();
		final MessageListActivity list = MessageListTest.messages();
		// User 3 sends a message to the group so that its row appears in the list.
		says(3, "group " + id, "周六早上七点集合");
		assertTrue(waitText(list, "周末球友"));
		ListView rows = MessageListTest.rows(list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ChatActivity chat = start(ChatActivity.class, started(list));
		GroupManageActivity manage = manageFrom(chat);
		assertTrue(waitText(manage, "群管理(2)"));

		// dele_sure quits the group. That should close this screen, the chat behind it and the
		// group's row in the list.
		manage.findViewById(R.id.dele_sure).performClick();
		assertTrue(waitToast("你已退出该群!"));
		assertTrue(manage.isFinishing());
		// The pump lets the quit reach the chat before its finishing state is checked.
		Start.pump(100, null);
		assertTrue(chat.isFinishing());
		assertEquals(0, MessageListTest.rows(list).getAdapter().getCount());
		// The group is read as the agent, who is still a member; only one member should remain.
		signIn(AGENT);
		assertEquals(1, info(id).getIntValue("now_users"));
	}

	@Test
	public void aGroupChatOpenedFromTheContactsCanBeLeftToo() throws Exception {
		int id = coachsGroup();
		// Opens the group chat directly with the extras the contacts screen passes, without going
		// through the message list.
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("friend_name", "周末球友").putExtra("circle_id", id)
				.putExtra("circle_name", "周末球友").putExtra("circle_logo", "").putExtra("users_count", 2));
		GroupManageActivity manage = manageFrom(chat);
		assertTrue(waitText(manage, "群管理(2)"));
		manage.findViewById(R.id.dele_sure).performClick();
		assertTrue(waitToast("你已退出该群!"));
		assertTrue(manage.isFinishing());
	}

	@Test
	public void addsAFriendAndTellsTheGroup() throws Exception {
		final int id = coachsGroup();
		// Making users 2 and 1 friends puts user 1 among the coach's contacts.
		StubServer.friendship(2, 1, true);
		connectChat();
		GroupManageActivity manage = manage(id);
		assertTrue(waitText(manage, "群管理(2)"));
		GridView grid = (GridView) manage.findViewById(R.id.public_net_content_gridView);
		// The cell before the last is the "+" cell; the last one is "−".
		grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.member_logo).performClick();
		Intent open = started(manage);
		assertEquals(SelectContactActivity.class.getName(), open.getComponent().getClassName());
		// The picker receives the group id so the picked contacts can be added to this group.
		assertEquals(id, open.getIntExtra("groupid", 0));

		final SelectContactActivity select = start(SelectContactActivity.class, open);
		assertTrue(waitText(select, "系统管理员"));
		ListView contacts = (ListView) select.findViewById(R.id.listview);
		FriendsFeedTest.row(contacts, "系统管理员").findViewById(R.id.foxfly_item_check).performClick();
		select.getActionManager().getAction(SelectContactActivity.ACTION_DONE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return select.isFinishing();
			}
		});
		// Hands the picker's result back to the management screen, as the system would when the
		// picker closes.
		shadowOf(manage).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		assertTrue(waitText(manage, "群管理(3)"));
		assertTrue(Start.screenText(manage.getWindow().getDecorView()).contains("系统管理员"));
		assertEquals(3, info(id).getIntValue("now_users"));
		// Group chat histories are cached in the file "2group" in the cache directory, keyed by
		// group id.
		final SerializationCache<List<MessageInfo>> histories = new SerializationCache<List<MessageInfo>>(
				new File(DirectoryManager.getInstance().getDir(DirType.CACHE), "2group"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return histories.get(String.valueOf(id)) != null;
			}
		});
		// Adding a member also writes an invitation notice as the first message of the group's
		// history.
		assertEquals("@__header__@邀请系统管理员加入群聊", histories.get(String.valueOf(id)).get(0).getLatest_message().getBody());
		assertTrue(StubServer.tlsPaths().contains("/server_api/circle/importmember"));
	}

	@Test
	public void changesTheLogoToAPictureFromTheAlbum() throws Exception {
		int id = coachsGroup();
		GroupManageActivity manage = manage(id);
		manage.findViewById(R.id.group_logo).performClick();
		// The logo tap opens a popup; btn_pick_photo sends a pick intent to the gallery.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(manage).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returns a file Uri to the screen as the chosen picture; the screen uploads it and stores
		// the new logo.
		shadowOf(manage).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CoverTest.galleryPicture("logo.jpg"))));
		assertTrue(waitToast("修改成功"));
		String logo = info(id).getString("logo");
		// The new logo must point into the stub server's uploaded files.
		assertTrue(logo, logo.startsWith("http://cdn.example/server_api/files/"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/upload/image"));
	}

	@Test
	public void aPrivateChatBecomesANewGroup() throws Exception {
		// Both accounts sign in once, ending with the coach.
		signIn(AGENT);
		signIn(COACH);
		StubServer.friendship(2, 3, true);
		StubServer.friendship(2, 1, true);
		ChatActivity chat = ChatBubblesTest.chat();
		GroupManageActivity manage = manageFrom(chat);
		GridView grid = (GridView) manage.findViewById(R.id.public_net_content_gridView);
		Start.pump(200, null);
		// Waits 200 ms so the grid is filled before its "+" cell, second from the end, is tapped.
		grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.member_logo).performClick();
		Intent open = started(manage);
		// From a private chat the picker receives the other user's id, 3, instead of a group id.
		assertEquals(3, open.getIntExtra("uid", 0));

		final SelectContactActivity select = start(SelectContactActivity.class, open);
		ListView contacts = (ListView) select.findViewById(R.id.listview);
		FriendsFeedTest.row(contacts, "系统管理员").findViewById(R.id.foxfly_item_check).performClick();
		select.getActionManager().getAction(SelectContactActivity.ACTION_DONE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return select.isFinishing();
			}
		});
		// The picker ends with GroupManageActivity.requestOK, which makes the screen create a
		// group and finish.
		assertEquals(GroupManageActivity.requestOK, shadowOf(select).getResultCode());
		shadowOf(manage).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertTrue(manage.isFinishing());

		JSONObject group = api("circle/participated").getJSONArray("data").getJSONObject(0);
		String name = group.getString("natural_name");
		// the members picked keep no order
		assertTrue(name, name.startsWith("李教练、") && name.contains("绿茵代理") && name.contains("系统管理员") && name.length() == 14);
		assertEquals(3, group.getIntValue("now_users"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/circle/create"));
	}
}
