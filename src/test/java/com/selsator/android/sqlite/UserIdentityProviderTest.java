/*
 * Checks UserIdentityProvider against the phone's SQLite database. Identities are stored by
 * sign-in, read back as the current identity, changed by updateIdentity and dropped by
 * ApplicationUtil.clear. Among the default identities, the oldest one is chosen as current. The
 * last test builds a version-1 database by hand and checks that opening it drops the old identity
 * rows but keeps the myUserInfo row. The identity helper builds records whose identity id and user
 * id share one number.
 */
package com.selsator.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.mygolfs.AppTestCase;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.type.IdentityInfo;

/** The phone's own database (job I3): my identities, kept at sign-in, changed by the profile, gone at sign-out. */
public class UserIdentityProviderTest extends AppTestCase {

	/**
	 * created is epoch milliseconds, so 1000, 2000 and 3000 give a fixed order of creation times.
	 */
	static IdentityInfo identity(int id, String name, boolean isDefault, long created) {
		IdentityInfo info = new IdentityInfo();
		info.setIdentityId(id);
		info.setUserId(id);
		info.setDisplayName(name);
		info.setDefault(isDefault);
		info.setCreateTime(new Date(created));
		return info;
	}

	@Test
	public void theIdentityKeptAtSignInIsTheCurrentOneUntilSignOut() throws Exception {
		signIn("13800000002", "coach8888");
		// Signing in twice as the same user must still leave exactly one stored identity, as the
		// next assertion checks.
		signIn("13800000002", "coach8888");
		UserIdentityProvider identities = LaijiaoliuApp.getUserIdentityProvider();
		assertEquals(1, identities.getIdentities().size());
		IdentityInfo me = identities.getCurrentIdentity();
		assertEquals(2, me.getIdentityId());
		assertEquals("李教练", me.getDisplayName());

		me.setAboutMe("周末带学员下场");
		// The update changes aboutMe and leaves the other fields as they are: the display name
		// stays "李教练".
		identities.updateIdentity(me);
		assertEquals("周末带学员下场", identities.getCurrentIdentity().getAboutMe());
		assertEquals("李教练", identities.getCurrentIdentity().getDisplayName());

		// After clear, getCurrentIdentity still returns an object rather than null; it is an empty
		// identity with id 0.
		ApplicationUtil.clear();
		assertNotNull(identities.getCurrentIdentity());
		assertEquals(0, identities.getCurrentIdentity().getIdentityId());
	}

	@Test
	public void theOldestDefaultIdentityIsTheCurrentOne() {
		UserIdentityProvider identities = LaijiaoliuApp.getUserIdentityProvider();
		identities.addIdentity(identity(7, "球童身份", false, 1000));
		// An identity that is not a default never becomes current, even when it is the only one
		// stored.
		assertEquals(0, identities.getCurrentIdentity().getIdentityId());
		identities.addIdentity(identity(9, "新身份", true, 3000));
		// The default identities are added newest first, so the current identity comes from the
		// creation time (2000 before 3000), not the insertion order.
		identities.addIdentity(identity(8, "老身份", true, 2000));

		assertEquals("老身份", identities.getCurrentIdentity().getDisplayName());
		// The identity created at 1000 was also added first, so this line does not tell which of
		// the two orders the list follows.
		assertEquals("球童身份", identities.getIdentities().get(0).getDisplayName());
	}

	/** A phone that had the first version of the database: the update starts its tables afresh but keeps the circle account. */
	@Test
	public void anUpdateFromTheFirstVersionStartsTheTablesAfresh() {
		// Deleting first makes openOrCreateDatabase build the old schema from nothing rather than
		// on top of an earlier test's file.
		RuntimeEnvironment.getApplication().deleteDatabase("gaoerfu_db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("gaoerfu_db"), null);
		old.execSQL("CREATE TABLE user_identity_table(identity_id integer primary key, user_id integer not null, display_name text)");
		old.execSQL("INSERT INTO user_identity_table VALUES(2, 2, '李教练')");
		old.execSQL("CREATE TABLE myUserInfo(_id integer primary key autoincrement, targetUid long, uid long, speakcount integer, icon varchar(50), name varchar(20), covers varchar(50))");
		old.execSQL("INSERT INTO myUserInfo(targetUid, uid, name) VALUES(2, 1001, '李教练')");
		// Version 1 makes the helper run its upgrade when the provider opens the database.
		old.setVersion(1);
		old.close();

		UserIdentityProvider identities = new UserIdentityProvider(RuntimeEnvironment.getApplication());
		assertEquals(0, identities.getIdentities().size());
		identities.addIdentity(identity(2, "李教练", true, 1000));
		assertEquals("李教练", identities.getCurrentIdentity().getDisplayName());
		// The upgrade must leave myUserInfo in place: the row written above with uid 1001 is read
		// back here.
		Cursor kept = new LaijiaoliuDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase().rawQuery("SELECT uid FROM myUserInfo WHERE targetUid = 2", null);
		kept.moveToFirst();
		assertEquals(1001, kept.getInt(0));
		kept.close();
	}
}
