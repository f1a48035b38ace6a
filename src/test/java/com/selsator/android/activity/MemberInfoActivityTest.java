/*
 * Opens another user's profile screen from a UserInfo extra while signed in as the seed agent, and
 * checks the texts it shows and what its bottom button does. The button's behaviour depends on the
 * local database. With no friend record it offers to add a friend, and the request it sends is
 * stored as an XmppRequest. A saved IdentityInfo marked as friend turns it into send message,
 * which starts ChatActivity with the friend's ids and name. open treats a filled phone field as
 * the sign that the screen has loaded.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserInfo;
import com.selsator.type.XmppRequest;

/** 详细资料 of another user: the profile, a masked phone, and adding or messaging them. */
public class MemberInfoActivityTest extends AppTestCase {

	@Before
	public void signInFirst() throws Exception {
		// Every test here needs a signed-in session with the seed agent's account.
		signIn("13800000003", "agent8888");
	}

	/** Opens the coach's profile as the search of the add-friend page does. */
	private MemberInfoActivity openCoach() throws Exception {
		UserInfo coach = new UserInfo();
		coach.setUserId(2);
		coach.setIdentityId(2);
		coach.setDisplayName("李教练");
		coach.setAboutme("职业教练，教球十年");
		coach.setMylogo("http://cdn.example/server_api/static/users/2.jpg");
		return open(coach);
	}

	private MemberInfoActivity open(UserInfo user) throws Exception {
		final MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class,
				new Intent().putExtra("user_info", user)).setup().get();
		// The phone text is filled asynchronously, so Start.pump runs for up to 5 s until the
		// field is non-empty. Without this, the assertions would read empty views.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.phone_value)).length() > 0;
			}
		});
		return screen;
	}

	@Test
	public void strangerIsAddedAsFriend() throws Exception {
		// The chat connection is opened before the add-friend path. The messaging test below does
		// without it, since it only starts an activity.
		LoginActivityTest.connectChat();
		final MemberInfoActivity screen = openCoach();
		assertEquals("李教练", ((TextView) screen.findViewById(R.id.nick_value)).getText().toString());
		assertEquals("职业教练，教球十年", ((TextView) screen.findViewById(R.id.sign_value)).getText().toString());
		// The first three and last four digits are kept and the middle four are masked, so
		// 13800000002 is shown as 138****0002.
		assertEquals("138****0002", ((TextView) screen.findViewById(R.id.phone_value)).getText().toString());
		Button bottom = (Button) screen.findViewById(R.id.bottom_send_message);
		assertEquals(screen.getString(R.string.add_friend), bottom.getText().toString());
		bottom.performClick();
		// The add completes asynchronously, and the screen finishing is the signal awaited here
		// before the toast and the stored request are checked.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.foxcard_send_ok), ShadowToast.getTextOfLatestToast());
		// The stored request holds the target's user id as text, so setUserId(2) on the coach
		// comes back as "2".
		assertEquals("2", LaijiaoliuApp.finalDb.findAll(XmppRequest.class).get(0).getUserId());
	}

	@Test
	public void friendGetsAMessage() throws Exception {
		IdentityInfo friend = new IdentityInfo();
		friend.setUserId(2);
		friend.setIdentityId(2);
		// setFriend(1) marks the saved record as a friend, which turns the bottom button into send
		// message instead of add friend.
		friend.setFriend(1);
		LaijiaoliuApp.finalDb.save(friend);
		MemberInfoActivity screen = openCoach();
		Button bottom = (Button) screen.findViewById(R.id.bottom_send_message);
		assertEquals(screen.getString(R.string.send_msg), bottom.getText().toString());
		bottom.performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();

		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("friend_user_id", 0));
		assertEquals(2, chat.getIntExtra("identity_id", 0));
		assertEquals("李教练", chat.getStringExtra("friend_name"));
	}

	@Test
	public void thePhoneIsMaskedByPosition() throws Exception {
		UserInfo admin = new UserInfo();
		admin.setUserId(1);
		admin.setIdentityId(1);
		admin.setDisplayName("系统管理员");
		MemberInfoActivity screen = open(admin);
		// Masking goes by position, not by digits: whatever the admin's number is, its first three
		// and last four characters stay and the rest become four asterisks.
		assertEquals("100****0001", ((TextView) screen.findViewById(R.id.phone_value)).getText().toString());
	}
}
