/*
 * Stores the user's identity profiles in one SQLite table and maps its rows back to IdentityInfo
 * objects. Single-row writes, updates, deletes, full fetches and clearing are handed to the
 * IdentityDatabase base class with this table's name. The two lookups query here instead, take
 * their where clauses from the private getSelection helpers and copy every column into a fresh
 * IdentityInfo. The batch inserts run the single-row insert inside one transaction on the database
 * from getDatabase().
 */
package com.selsator.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.selsator.type.IdentityInfo;

import java.util.Date;
import java.util.List;

public class UserIdentityDatabase extends IdentityDatabase{

    public static final String TABLE_NAME = "user_identity_table";
	/**
	 * Because identity_id is declared "primary key on conflict replace", inserting an identity
	 * whose id already exists replaces the old row in SQLite instead of failing.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ "identity_id integer primary key on conflict replace, "
			+ "user_id integer not null, "
			+ "display_name text, "
			+ "identity_title text, "
			+ "update_time long, "
			+ "create_time long, "
			+ "about_me text, "
			+ "my_logo text, "
			+ "following_num integer, "
			+ "followed_num integer, "
			+ "speak_count integer, "
			+ "is_default integer, "
			+ "view_count integer, "
			+ "nick_name text, "
			+ "gender integer, "
			+ "my_card text, "
			+ "email text, "
			+ "phone text, "
			+ "cityCode text)";
	
	 public UserIdentityDatabase(Context context){
	    	super(context);
	}
	 
	public void insertItem(IdentityInfo iteminfo){
		insertItem(TABLE_NAME, iteminfo);	
	}
	 
	public void insertItems(List<IdentityInfo> iteminfos){
		// The inserts commit together only because setTransactionSuccessful runs before
		// endTransaction; without it endTransaction rolls every insert back. An empty list opens
		// and commits a transaction with no rows.
		getDatabase().beginTransaction();
		for(IdentityInfo iteminfo : iteminfos){
			insertItem(iteminfo);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}
	
	public void insertItems(IdentityInfo[] iteminfos){
		// Same transaction pattern as the List overload, for arrays.
		getDatabase().beginTransaction();
		for(IdentityInfo iteminfo : iteminfos){
			insertItem(iteminfo);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}
	 
	public void updateItem(IdentityInfo iteminfo){
		updateItem(TABLE_NAME, iteminfo);
	}
	 
	public void deleteItem(IdentityInfo iteminfo){
		deleteItem(TABLE_NAME, iteminfo.getIdentityId());
	}
	 
	public List<IdentityInfo> fetchMyIdentities(){
		return fetchAll(TABLE_NAME, "create_time");
	}
	 
    public IdentityInfo getCurrentIdentity() {
		// Selects rows with is_default = '1', oldest create_time first, and reads only the first
		// one. SQLite applies the column's integer affinity to the quoted '1' before comparing.
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, getSelection(),
				null, null, null, "create_time");
		// The result is never null: when no row matches, this blank IdentityInfo is returned with
		// none of its setters called, so callers must check its fields rather than test for null.
		IdentityInfo iteminfo = new IdentityInfo();
		if (cursor.moveToFirst()) {
			// Times are stored as long millisecond values and come back as Date objects;
			// is_default turns into true for any nonzero stored value.
			iteminfo.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			iteminfo.setDefault(cursor.getInt(cursor
					.getColumnIndex("is_default")) != 0);
			iteminfo.setUpdateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("update_time"))));
			iteminfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			iteminfo.setIdentityId(cursor.getInt(cursor
					.getColumnIndex("identity_id")));
			iteminfo.setAboutMe(cursor.getString(cursor.getColumnIndex("about_me")));
			iteminfo.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
			iteminfo.setFollowedNum(cursor.getInt(cursor
					.getColumnIndex("followed_num")));
			iteminfo.setFollowingNum(cursor.getInt(cursor
					.getColumnIndex("following_num")));
			iteminfo.setIdentityTitle(cursor.getString(cursor.getColumnIndex("identity_title")));
			iteminfo.setMyLogo(cursor.getString(cursor.getColumnIndex("my_logo")));
			iteminfo.setSpeakCount(cursor.getInt(cursor
					.getColumnIndex("speak_count")));
			iteminfo.setViewCount(cursor.getInt(cursor
					.getColumnIndex("view_count")));
			iteminfo.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
			iteminfo.setGender(cursor.getInt(cursor
					.getColumnIndex("gender")));
			iteminfo.setMyCard(cursor.getString(cursor.getColumnIndex("my_card")));
			iteminfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			iteminfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			iteminfo.setCityCode(cursor.getInt(cursor.getColumnIndex("cityCode")));
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return iteminfo;
	}
    
	public IdentityInfo getIdentityById(int identityid) {
		// identity_id is the primary key, so this matches one row at most and the create_time
		// ordering has no effect.
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, getSelection(identityid),
				null, null, null, "create_time");
		// As in getCurrentIdentity, an unknown id yields an empty IdentityInfo, not null.
		IdentityInfo iteminfo = new IdentityInfo();
		if (cursor.moveToFirst()) {
			iteminfo.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			iteminfo.setDefault(cursor.getInt(cursor
					.getColumnIndex("is_default")) != 0);
			iteminfo.setUpdateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("update_time"))));
			iteminfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			iteminfo.setIdentityId(cursor.getInt(cursor
					.getColumnIndex("identity_id")));
			iteminfo.setAboutMe(cursor.getString(cursor.getColumnIndex("about_me")));
			iteminfo.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
			iteminfo.setFollowedNum(cursor.getInt(cursor
					.getColumnIndex("followed_num")));
			iteminfo.setFollowingNum(cursor.getInt(cursor
					.getColumnIndex("following_num")));
			iteminfo.setIdentityTitle(cursor.getString(cursor.getColumnIndex("identity_title")));
			iteminfo.setMyLogo(cursor.getString(cursor.getColumnIndex("my_logo")));
			iteminfo.setSpeakCount(cursor.getInt(cursor
					.getColumnIndex("speak_count")));
			iteminfo.setViewCount(cursor.getInt(cursor
					.getColumnIndex("view_count")));
			iteminfo.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
			iteminfo.setGender(cursor.getInt(cursor
					.getColumnIndex("gender")));
			iteminfo.setMyCard(cursor.getString(cursor.getColumnIndex("my_card")));
			iteminfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			iteminfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			iteminfo.setCityCode(cursor.getInt(cursor.getColumnIndex("cityCode")));
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return iteminfo;
	}
	
	public void clear(){
		clear(TABLE_NAME);
	}
	
	private String getSelection(){
	   // Builds the literal clause (is_default='1').
	   return "(" + "is_default" + "=\'" + "1" + "\'" + ")";
	  }
	 
	private String getSelection(int identityid){
	   // The id is placed in the SQL text, not bound as an argument; for example, 42 gives
	   // (identity_id='42').
	   return "(" + "identity_id" + "=\'" + identityid + "\'" + ")"; 
  }
}
