/*
 * Each test signs in as the same account, then drives the add-friend screen or the phone search
 * screen. Account search opens the member profile with the found user, and an unknown account
 * shows a toast and starts nothing. Saving the QR code writes a file whose path the toast gives.
 * Phone search shows either a result row or a toast. From the row, "add" sends a friend request,
 * and for an existing friend "chat" opens the chat. The country picker passes the chosen code back
 * to the search screen, and the search request then carries it.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.type.UserInfo;
import com.selsator.type.XmppRequest;

import stubserver.StubServer;

/** 添加朋友: my QR code, search by account, search by phone (with its country code picker), add or chat. */
public class AddRelationShipActivityTest extends AppTestCase {

	@Before
	public void signInFirst() throws Exception {
		signIn("13800000003", "agent8888");
	}

	static Intent waitForStart(final Activity activity, long millis) throws Exception {
		// The started intent is stored in a one-element array so the anonymous Callable can pass
		// it out. getNextStartedActivity takes the intent off the queue, so it must be kept at the
		// moment it is read. The method returns null if nothing starts within millis.
		final Intent[] started = new Intent[1];
		Start.pump(millis, new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@Test
	public void accountSearchOpensTheProfile() throws Exception {
		AddRelationShipActivity screen = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();
		// The QR image is drawn while the screen is set up.
		assertNotNull(((ImageView) screen.findViewById(R.id.my_rq_code)).getDrawable());
		EditText account = (EditText) screen.findViewById(R.id.filter_edit);
		account.setText("13800000002");
		// The search runs from the keyboard's search action, not from a button.
		account.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent started = waitForStart(screen, 5000);

		assertEquals(MemberInfoActivity.class.getName(), started.getComponent().getClassName());
		UserInfo user = (UserInfo) started.getSerializableExtra("user_info");
		assertEquals("李教练", user.getDisplayName());
		assertEquals(2, user.getUserId());
		// User id and identity id must both be 2 for the found coach.
		assertEquals(2, user.getIdentityId());
	}

	@Test
	public void unknownAccountSaysSo() throws Exception {
		final AddRelationShipActivity screen = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();
		EditText account = (EditText) screen.findViewById(R.id.filter_edit);
		account.setText("没有这个人");
		account.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});

		// The toast text must be the idIsNull resource, and no screen may start.
		assertEquals(screen.getString(R.string.idIsNull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void myQrCodeIsSaved() throws Exception {
		// External storage is marked mounted before setup so the save has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AddRelationShipActivity screen = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();
		screen.findViewById(R.id.save_cord_btn).performClick();

		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("图片已保存到"));
		// The toast text after its fixed prefix is the saved file's path, and the file must be
		// non-empty.
		assertTrue(new File(toast.substring("图片已保存到".length())).length() > 0);
	}

	private AddRelationFormPhoneSearchActivity searchPhone(String phone) throws Exception {
		final AddRelationFormPhoneSearchActivity screen = Robolectric.buildActivity(AddRelationFormPhoneSearchActivity.class).setup().get();
		LoginActivityTest.type(screen, R.id.filter_edit, phone);
		screen.findViewById(R.id.search_btn).performClick();
		// The wait ends on a result row or on a toast, so callers must check which one happened.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) screen.findViewById(R.id.fatherview)).getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return screen;
	}

	@Test
	public void phoneSearchAddsTheFriend() throws Exception {
		// The chat connection is set up first because adding a friend goes through it.
		LoginActivityTest.connectChat();
		final AddRelationFormPhoneSearchActivity screen = searchPhone("13800000002");
		String row = Start.screenText(screen.findViewById(R.id.fatherview));
		assertTrue(row, row.contains("13800000002") && row.contains(screen.getString(R.string.phonebook_add)));

		TextView add = findText((LinearLayout) screen.findViewById(R.id.fatherview), screen.getString(R.string.phonebook_add));
		add.performClick();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.foxcard_send_ok), ShadowToast.getTextOfLatestToast());
		// The request is stored locally, and the first stored XmppRequest holds the found user's
		// id 2.
		assertEquals("2", LaijiaoliuApp.finalDb.findAll(XmppRequest.class).get(0).getUserId());
		// The stub server records the path, which shows that the phone search went over TLS.
		assertTrue(StubServer.tlsPaths().contains("/server_api/user/search/phone"));
	}

	@Test
	public void friendFoundByPhoneOpensTheChat() throws Exception {
		// The stub makes users 2 and 3 friends, so the result row offers chat instead of add.
		StubServer.friendship(2, 3, true);
		AddRelationFormPhoneSearchActivity screen = searchPhone("13800000002");
		findText((LinearLayout) screen.findViewById(R.id.fatherview), screen.getString(R.string.phonebook_chat)).performClick();
		// Read straight away with no pump; the chat click must start the activity at once.
		Intent started = shadowOf(screen).getNextStartedActivity();

		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("friend_user_id", 0));
		assertEquals("李教练", started.getStringExtra("friend_name"));
	}

	@Test
	public void unregisteredPhoneShowsTheHint() throws Exception {
		AddRelationFormPhoneSearchActivity screen = searchPhone("13911112222");

		// An unregistered number gives no row, only the hint toast.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.fatherview)).getChildCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法搜索到该用户"));
	}

	@Test
	public void pickedCountryCodeIsShown() throws Exception {
		AddRelationFormPhoneSearchActivity screen = Robolectric.buildActivity(AddRelationFormPhoneSearchActivity.class).setup().get();
		screen.findViewById(R.id.aid).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CountrySelectActivity.class.getName(), pick.intent.getComponent().getClassName());

		CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class, pick.intent).setup().get();
		((ListView) countries.findViewById(R.id.listview)).performItemClick(null, 4, 4);
		countries.getRight_tv().performClick();
		// The picker answers with result code 2, which the search screen receives unchanged below.
		assertEquals(2, shadowOf(countries).getResultCode());
		Intent result = shadowOf(countries).getResultIntent();
		// The data extra holds the country name from the country array at index 4.
		assertEquals(countries.getResources().getStringArray(R.array.country)[4], result.getStringExtra("data"));
		shadowOf(screen).receiveResult(pick.intent, shadowOf(countries).getResultCode(), result);

		// The search screen shows the matching entry of the country_id array, not the name.
		assertEquals(countries.getResources().getStringArray(R.array.country_id)[4], ((TextView) screen.findViewById(R.id.aid)).getText().toString());

		LoginActivityTest.type(screen, R.id.filter_edit, "13800000002");
		screen.findViewById(R.id.search_btn).performClick();
		// The trailing & checks that the code is a whole parameter value in the logged request and
		// not a prefix of a longer one.
		assertTrue(ShadowLog.getLogsForTag("电话号码搜索请求的参数").get(0).msg.contains("countryCode=" + countries.getResources().getStringArray(R.array.country_id)[4] + "&"));
	}

	static TextView findText(android.view.ViewGroup group, String text) {
		// Depth-first search for the first TextView whose text equals text exactly; returns null
		// when none matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				return (TextView) child;
			}
			if (child instanceof android.view.ViewGroup) {
				TextView found = findText((android.view.ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
