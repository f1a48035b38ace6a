/*
 * Shared storage logic for IdentityInfo rows, kept in a table whose name each subclass passes in.
 * It builds the table's CREATE statement and maps an IdentityInfo to ContentValues and a cursor
 * row back to an IdentityInfo. On top of these it offers insert, three fetch variants (paged
 * descending, name search, full ascending), update, single delete and clear. All access goes
 * through getDatabase() from LaijiaoliuDatabaseHelper, whose constructor has already opened the
 * writable database, so subclasses can query right after construction.
 */
package com.selsator.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.selsator.type.IdentityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class IdentityDatabase extends LaijiaoliuDatabaseHelper {
	public static final String ABOUNT_ME = "about_me";
	public static final String CITY_CODE = "cityCode";
	public static final String CREATE_TIME = "create_time";
	public static final String DISPLAY_NAME = "display_name";
	public static final String EMAIL = "email";
	public static final String FOLLOWED_NUM = "followed_num";
	public static final String FOLLOWING_NUM = "following_num";
	public static final String GENDER = "gender";
	public static final String IDENTITY_ID = "identity_id";
	public static final String IDENTITY_TITLE = "identity_title";
	public static final String IS_DEFAULT = "is_default";
	public static final String MY_CARD = "my_card";
	public static final String MY_LOGO = "my_logo";
	public static final String NICK_NAME = "nick_name";
	public static final String PHONE = "phone";
	public static final String SPEAK_COUNT = "speak_count";
	public static final String UPDATE_TIME = "update_time";
	public static final String USER_ID = "user_id";
	public static final String VIEW_COUNT = "view_count";
	/**
	 * The 19 column names, in the same order createTable declares them.
	 */
	public static final String[] COLUMNS = new String[] { IDENTITY_ID,
			USER_ID, DISPLAY_NAME, IDENTITY_TITLE, UPDATE_TIME, CREATE_TIME,
			ABOUNT_ME, MY_LOGO, FOLLOWING_NUM, FOLLOWED_NUM, SPEAK_COUNT,
			IS_DEFAULT, VIEW_COUNT ,NICK_NAME , GENDER , MY_CARD, EMAIL , PHONE, CITY_CODE};
	public IdentityDatabase(Context context) {
		super(context);
	}

	/**
	 * identity_id is the integer primary key, so a table created by this statement holds one row
	 * per identity id.
	 */
	protected String createTable(String tableName) {
		String s = "CREATE TABLE IF NOT EXISTS " + tableName +
				"(" + IDENTITY_ID + " integer primary key, " + USER_ID
				+ " integer not null, " + DISPLAY_NAME + " text, "
				+ IDENTITY_TITLE + " text, " + UPDATE_TIME + " long, "
				+ CREATE_TIME + " long, " + ABOUNT_ME + " text, " + MY_LOGO
				+ " text, " + FOLLOWING_NUM + " integer, " + FOLLOWED_NUM
				+ " integer, " + SPEAK_COUNT + " integer, " + IS_DEFAULT
				+ " integer, " + VIEW_COUNT + " integer, " + NICK_NAME + " text, " + GENDER + " integer, " + MY_CARD + " text, " + EMAIL + " text, " + PHONE + " text, " + CITY_CODE + " integer" + ")";
		return s;
	}

	/**
	 * Fills every column including both ids; used for inserts, whereas updateItem builds its own
	 * value set without the ids.
	 */
	protected ContentValues makeValues(IdentityInfo identityInfo) {
		ContentValues values = new ContentValues();
		values.put(USER_ID, identityInfo.getUserId());
		values.put(IDENTITY_ID, identityInfo.getIdentityId());
		values.put(DISPLAY_NAME, identityInfo.getDisplayName());
		values.put(IDENTITY_TITLE, identityInfo.getIdentityTitle());
		// A null time leaves the column out of the insert, so the row keeps NULL there.
		if (identityInfo.getUpdateTime() != null)
			values.put(UPDATE_TIME, identityInfo.getUpdateTime().getTime());
		if (identityInfo.getCreateTime() != null)
			values.put(CREATE_TIME, identityInfo.getCreateTime().getTime());
		// The boolean is stored as 1 or 0; makeItem reads any non-zero value back as true.
		values.put(IS_DEFAULT, identityInfo.isDefault() ? 1 : 0);

		values.put(ABOUNT_ME, identityInfo.getAboutMe());
		values.put(MY_LOGO, identityInfo.getMyLogo());
		values.put(FOLLOWING_NUM, identityInfo.getFollowingNum());
		values.put(FOLLOWED_NUM, identityInfo.getFollowedNum());
		values.put(SPEAK_COUNT, identityInfo.getSpeakCount());
		values.put(VIEW_COUNT, identityInfo.getViewCount());
		
		values.put(NICK_NAME, identityInfo.getNickName());
		values.put(GENDER, identityInfo.getGender());
		values.put(MY_CARD, identityInfo.getMyCard());
		values.put(EMAIL, identityInfo.getEmail());
		values.put(PHONE, identityInfo.getPhone());
		values.put(CITY_CODE, identityInfo.getCityCode());
		
		return values;
	}

	protected void insertItem(String tableName, IdentityInfo identityInfo) {
		// The result of insert is ignored; whether an existing identity id is replaced or rejected
		// depends on the conflict clause of the table's definition.
		getDatabase().insert(tableName, null, makeValues(identityInfo));
	}

	/**
	 * Returns one page of up to 20 rows, sorted by orderBy descending; an empty or out-of-range
	 * page gives an empty list.
	 */
	protected List<IdentityInfo> fetchAll(String tableName, String orderBy,
			int page_NO) {
		List<IdentityInfo> list = new ArrayList<IdentityInfo>();
		// pages of 20 rows
		Cursor c = getDatabase().query(
				tableName,
				null,
				null,
				null,
				null,
				null,
				orderBy + " DESC",
				(page_NO * 20) + ",20");
		if (c.moveToFirst()) {
			do {
				list.add(makeItem(c));
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return list;
	}
	/**
	 * Case of a display-name search: the name is wrapped as %name%, e.g. "li" becomes "%li%", and
	 * bound as an argument. orderBy is used without an added direction, and there is no paging.
	 */
	protected List<IdentityInfo> fetchAll(String tableName, String orderBy,
			String name) {
		List<IdentityInfo> list = new ArrayList<IdentityInfo>();
		Cursor c = getDatabase().query(
				tableName,
				null,
				DISPLAY_NAME + " like ?",
				new String[] { String.format("%%%s%%", name)},
				null,
				null,
				orderBy);
		if (c.moveToFirst()) {
			do {
				list.add(makeItem(c));
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return list;
	}
	/**
	 * Returns every row sorted by orderBy ascending, with no limit.
	 */
	protected List<IdentityInfo> fetchAll(String tableName, String orderBy) {
		List<IdentityInfo> list = new ArrayList<IdentityInfo>();
		Cursor c = getDatabase().query(tableName, null, null, null, null, null,
				orderBy + " ASC");

		if (c.moveToFirst()) {
			do {
				list.add(makeItem(c));
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return list;
	}

	/**
	 * Updates by identity id only; user_id and identity_id are never written, and if no row
	 * matches, nothing is inserted.
	 */
	protected void updateItem(String tableName, IdentityInfo identityInfo) {
		ContentValues values = new ContentValues();

		values.put(DISPLAY_NAME, identityInfo.getDisplayName());
		values.put(IDENTITY_TITLE, identityInfo.getIdentityTitle());
		// Null times are skipped, so the stored times survive an update that lacks them.
		if (identityInfo.getUpdateTime() != null)
			values.put(UPDATE_TIME, identityInfo.getUpdateTime().getTime());
		if (identityInfo.getCreateTime() != null)
			values.put(CREATE_TIME, identityInfo.getCreateTime().getTime());
		values.put(IS_DEFAULT, identityInfo.isDefault() ? 1 : 0);
		values.put(ABOUNT_ME, identityInfo.getAboutMe());
		values.put(MY_LOGO, identityInfo.getMyLogo());
		values.put(FOLLOWING_NUM, identityInfo.getFollowingNum());
		values.put(FOLLOWED_NUM, identityInfo.getFollowedNum());
		values.put(SPEAK_COUNT, identityInfo.getSpeakCount());
		values.put(VIEW_COUNT, identityInfo.getViewCount());
		Log.d("ny", "identityInfo = " + identityInfo.toString());
		// An empty nick name keeps the stored one, and a negative gender keeps the stored gender;
		// every other field, even when null, overwrites the column.
		if (!TextUtils.isEmpty(identityInfo.getNickName())) {
			values.put(NICK_NAME, identityInfo.getNickName());
		}
		if (identityInfo.getGender() >= 0) {
			values.put(GENDER, identityInfo.getGender());
		}
		values.put(MY_CARD, identityInfo.getMyCard());
		values.put(EMAIL, identityInfo.getEmail());
		values.put(PHONE, identityInfo.getPhone());
		values.put(CITY_CODE, identityInfo.getCityCode());
		Log.e("添加数据库的城市吗***********","CITY_CODE:"+identityInfo.getCityCode());
		// The identity id is an int concatenated into the where clause, so no quoting or binding
		// is needed.
		getDatabase().update(tableName, values,
				IDENTITY_ID + "=" + identityInfo.getIdentityId(), null);
	}

	protected void deleteItem(String tableName, int identityId) {
		String whereClause = IDENTITY_ID + "=?";
		String[] whereArgs = { String.valueOf(identityId) };
		getDatabase().delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Deletes all rows but keeps the table itself.
	 */
	protected void clear(String tableName) {
		getDatabase().delete(tableName, null, null);
	}

	/**
	 * Columns are looked up by name with getColumnIndex, so the cursor's column order does not
	 * matter, but every column read here must be present, as the null projections in the fetch
	 * methods ensure.
	 */
	protected IdentityInfo makeItem(Cursor c) {
		IdentityInfo identityInfo = new IdentityInfo();

		identityInfo.setCreateTime(new Date(c.getLong(c
				.getColumnIndex(CREATE_TIME))));
		identityInfo.setDefault(c.getInt(c.getColumnIndex(IS_DEFAULT)) == 0 ? false
				: true);
		identityInfo.setUpdateTime(new Date(c.getLong(c
				.getColumnIndex(UPDATE_TIME))));
		identityInfo.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
		identityInfo.setIdentityId(c.getInt(c.getColumnIndex(IDENTITY_ID)));
		identityInfo.setAboutMe(c.getString(c.getColumnIndex(ABOUNT_ME)));
		identityInfo.setDisplayName(c.getString(c.getColumnIndex(DISPLAY_NAME)));
		identityInfo
				.setFollowedNum(c.getInt(c.getColumnIndex(FOLLOWED_NUM)));
		identityInfo
				.setFollowingNum(c.getInt(c.getColumnIndex(FOLLOWING_NUM)));
		identityInfo.setIdentityTitle(c.getString(c
				.getColumnIndex(IDENTITY_TITLE)));
		identityInfo.setMyLogo(c.getString(c.getColumnIndex(MY_LOGO)));
		identityInfo.setSpeakCount(c.getInt(c.getColumnIndex(SPEAK_COUNT)));
		identityInfo.setViewCount(c.getInt(c.getColumnIndex(VIEW_COUNT)));
		
		identityInfo.setNickName(c.getString(c.getColumnIndex(NICK_NAME)));
		identityInfo.setGender(c.getInt(c.getColumnIndex(GENDER)));
		identityInfo.setMyCard(c.getString(c.getColumnIndex(MY_CARD)));
		identityInfo.setEmail(c.getString(c.getColumnIndex(EMAIL)));
		identityInfo.setPhone(c.getString(c.getColumnIndex(PHONE)));
		identityInfo.setCityCode(c.getInt(c.getColumnIndex(CITY_CODE)));
		
		return identityInfo;
	}
}
