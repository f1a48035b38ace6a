/*
 * Signs in as the seed coach, switches the main tab host to relation, taps its add-friend action
 * and then the phone-book button. It checks that the contacts list splits into registered and
 * unregistered people and that the expected server endpoints were called. The phone's contacts
 * come from the Contacts provider, registered under the authority of Phone.CONTENT_URI, so the
 * screen's contact queries are answered from PEOPLE.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

import stubserver.StubServer;

/** The contacts tab's 添加朋友, and the match of the phone's contacts (手机通讯录) against the registered users. */
@Config(qualifiers = "w360dp-h640dp")
public class PhoneBookActivityTest extends AppTestCase {

	/** The phone's contacts: the agent of the seed data, and someone not registered. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is a display name and a number. Only the first number is an account in the seed
		 * data.
		 */
		static final String[][] PEOPLE = { { "张三", "13800000003" }, { "李四", "13911112222" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Rows follow whatever projection the caller asks for. DISPLAY_NAME and NUMBER columns
			// get the person's values, and any other column gets its own index. A projection of
			// _ID, DISPLAY_NAME, NUMBER, for example, yields 0, the name and the number.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] person : PEOPLE) {
				// With selection args, only a person whose number equals args[0] is returned; with
				// null args, every person is.
				if (args == null || args[0].equals(person[1])) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = Phone.DISPLAY_NAME.equals(projection[i]) ? person[0] : Phone.NUMBER.equals(projection[i]) ? person[1] : i;
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theContactsAreMatchedFromAddFriend() throws Exception {
		// The provider must be registered before any screen queries the contacts.
		Robolectric.setupContentProvider(Contacts.class, Phone.CONTENT_URI.getAuthority());
		signIn("13800000002", "coach8888");
		Activity main = Start.launch();
		((TabActivity) main).getTabHost().setCurrentTabByTag("relation");
		RelationShipActivity relation = (RelationShipActivity) Start.currentPage(main);
		View add = relation.findViewById(R.id.titleRight_tv);
		Rect addRect = new Rect(), titleRect = new Rect();
		assertTrue(SettingActivityTest.shows(add));
		add.getGlobalVisibleRect(addRect);
		relation.findViewById(R.id.title).getGlobalVisibleRect(titleRect);
		// The add action must not overlap the title at this 360 dp width. Both rectangles are in
		// global coordinates, so they compare directly.
		assertFalse(Rect.intersects(addRect, titleRect));
		assertTrue(waitText(add, "添加朋友"));
		add.performClick();
		AddRelationShipActivity addFriend = HomeTestBase.follow(relation, AddRelationShipActivity.class);
		addFriend.findViewById(R.id.phonebook_btn).performClick();
		PhoneBookActivity book = HomeTestBase.follow(addFriend, PhoneBookActivity.class);

		assertEquals("手机通讯录", book.getTv_title().getText().toString());
		assertTrue(waitText(book, "张三"));
		String shown = Start.screenText(book.findViewById(android.R.id.list));
		// The whole list text is fixed. Each section header is followed by its action label and
		// then the contact: the agent under registered, the other number under unregistered.
		assertEquals("已注册的联系人\n添加\n张三\n未注册的联系人\n邀请\n李四\n", shown);
		assertTrue(StubServer.tlsPaths().containsAll(Arrays.asList("/server_api/circle/participated", "/server_api/friends/index")));
	}
}
