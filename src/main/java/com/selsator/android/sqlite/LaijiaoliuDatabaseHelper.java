/*
 * SQLiteOpenHelper for the app's local database, named by DATABASE_NAME at schema version 2. The
 * constructor immediately opens the writable database. Depending on the stored version, that open
 * runs onCreate (five tables) or onUpgrade, and the handle is kept for getDatabase(), which
 * storage subclasses such as IdentityDatabase use for every query. onUpgrade discards the four
 * tables it drops and recreates the schema, so data in those tables does not survive a version
 * change. close() releases the kept handle.
 */
package com.selsator.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LaijiaoliuDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "gaoerfu_db";
	/**
	 * Raising this number makes the next open call onUpgrade, which drops the data in four tables.
	 */
	private static final int DATABASE_VERSION = 2;
	private SQLiteDatabase database;

	public LaijiaoliuDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here means constructing any subclass does disk I/O and may run onCreate or
		// onUpgrade on the calling thread.
		openDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String s = "CREATE TABLE IF NOT EXISTS message_table"
				+ "(_id integer primary key autoincrement, "
				+ "message_id integer, "
				+ "sendtime long, "
				+ "direction text, "
				+ "type text, "
				+ "subject text, "
				+ "body text, "
				+ "conversation_Id integer, "
				+ "imageLink text, "
				+ "serial_Id text, "
				+ "unread integer, "
				+ "circle_id integer, "
				+ "audio_link text, "
				+ "duration long, "
				+ "user_logo text, "
				+ "user_name text, "
				+ "about_me text, "
				+ "identity_id integer"
				+ ")";
		db.execSQL(s);

		// "on conflict replace" makes an insert with an existing identity_id replace that row;
		// cityCode is declared text in this definition.
		String s2 = "CREATE TABLE IF NOT EXISTS user_identity_table"
				+ "(identity_id integer primary key on conflict replace, "
				+ "user_id integer not null, "
				+ "display_name text, "
				+ "identity_title text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "about_me text, my_logo text, "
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
		db.execSQL(s2);

		// 新的会话明细表
		String s3 = "CREATE TABLE IF NOT EXISTS normalconversation_table"
				+ "(to_id integer primary key on conflict replace, "
				+ "from_id integer, "
				+ "conversation_id integer, "
				+ "count integer, "
				+ "message_body text, "
				+ "message_sendtime long, "
				+ "message_image text, "
				+ "user_name text, "
				+ "user_head_image text, "
				+ "message_audio text, "
				+ "message_duration long, "
				+ "about_me text, "
				+ "identity_id integer)";
		db.execSQL(s3);

		// 新的消息表
		String s4 = "CREATE TABLE IF NOT EXISTS normalmessage_table(_id integer primary key autoincrement,"
				+ " message_id integer, sendtime long, direction text, type text, subject text, body text, conversation_Id integer, imageLink text, serial_Id text, unread integer, with_id integer, audio_link text, duration long)";
		db.execSQL(s4);

		String s5 = "CREATE TABLE IF NOT EXISTS myUserInfo ( _id integer primary key autoincrement,"
				+ "targetUid long,uid long,speakcount integer, "
				+ "icon varchar(50),"
				+ "name varchar(20), "
				+ "covers varchar(50))";
		db.execSQL(s5);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// If a drop throws, the empty catch leaves the transaction unmarked, so endTransaction
		// rolls the drops back; onCreate still runs and, through IF NOT EXISTS, keeps whatever
		// tables remain.
		db.beginTransaction();
		try {
			dropAllTables(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
		onCreate(db);
	}

	/**
	 * Drops four tables; myUserInfo is not dropped, so onCreate's IF NOT EXISTS leaves it and its
	 * rows in place.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		String s = "DROP TABLE IF EXISTS message_table";
		db.execSQL(s);
		s = "DROP TABLE IF EXISTS user_identity_table";
		db.execSQL(s);
		s = "DROP TABLE IF EXISTS normalconversation_table";
		db.execSQL(s);

		s = "DROP TABLE IF EXISTS normalmessage_table";
		db.execSQL(s);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private synchronized void openDatabase() {
		database = getWritableDatabase();
	}

	@Override
	public void close() {
		database.close();

	}

}
