/*
 * Keeps the friend-circle account of each app user in table myUserInfo through its own database
 * helper. addUserInfo swaps the user's row inside one transaction, and getCurrentUserInfo reads
 * the row of the signed-in id taken from preferences. The two update methods only update and never
 * insert, so they change a row that addUserInfo must already have written.
 */
package com.selsator.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsator.android.friends.bean.UserInfo;
import com.selsator.android.util.PreferencesUtil;

/**
 * My friend-circle account (name, icon, cover, post count) in table myUserInfo, one row per app
 * user (targetUid).
 */
public class UserInfoProvider {
	private static final String TABLE_NAME = "myUserInfo";
	private LaijiaoliuDatabaseHelper database;

	public UserInfoProvider(Context context) {
		database = new LaijiaoliuDatabaseHelper(context);
	}

	/**
	 * Stores the account, replacing the earlier row of the same user.
	 */
	public void addUserInfo(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("targetUid", userInfo.getTargetUid());
		values.put("uid", userInfo.getUid());
		values.put("speakcount", userInfo.getSpeakCount());
		values.put("icon", userInfo.getIcon());
		values.put("name", userInfo.getName());
		values.put("covers", userInfo.getCovers());
		// Delete and insert share a transaction, so a failure thrown between them rolls back the
		// delete as well, and because the old row always goes first, this method never leaves two
		// rows for one targetUid.
		database.getDatabase().beginTransaction();
		try {
			database.getDatabase().delete(TABLE_NAME, "targetUid=?",
					new String[] { String.valueOf(userInfo.getTargetUid()) });
			database.getDatabase().insert(TABLE_NAME, null, values);
			database.getDatabase().setTransactionSuccessful();
		} finally {
			database.getDatabase().endTransaction();
		}
	}

	/**
	 * The account of the signed-in user; an empty one with only targetUid set when none is
	 * stored.
	 */
	public UserInfo getCurrentUserInfo() {
		long myId = PreferencesUtil.getMyId();
		UserInfo userInfo = new UserInfo();
		userInfo.setTargetUid(myId);
		Cursor c = database.getDatabase().query(TABLE_NAME, null, "targetUid=?",
				new String[] { String.valueOf(myId) }, null, null, null);
		// With no stored row, the remaining fields keep UserInfo's own defaults.
		if (c.moveToFirst()) {
			userInfo.setUid(c.getLong(c.getColumnIndex("uid")));
			userInfo.setSpeakCount(c.getLong(c.getColumnIndex("speakcount")));
			userInfo.setIcon(c.getString(c.getColumnIndex("icon")));
			userInfo.setName(c.getString(c.getColumnIndex("name")));
			userInfo.setCovers(c.getString(c.getColumnIndex("covers")));
		}
		c.close();
		return userInfo;
	}

	public void updateCovers(long targetUid, String covers) {
		ContentValues values = new ContentValues();
		values.put("covers", covers);
		// Changes nothing when the user has no row yet.
		database.getDatabase().update(TABLE_NAME, values, "targetUid=?", new String[] { String.valueOf(targetUid) });
	}

	public void updateName_icon(int targetUid, String name, String icon) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("icon", icon);
		database.getDatabase().update(TABLE_NAME, values, "targetUid=?", new String[] { String.valueOf(targetUid) });
	}
}
