/*
 * Stores and reads the private conversation list in normalconversation_table through a database
 * helper this object creates. makeValues flattens a ConversationInfo, with its latest message's
 * body, send time, image, audio and duration, into columns, and makeItem rebuilds one from a
 * cursor row, so the two must use the same column names. Single and batch adds insert rows, reads
 * return them newest first by message_sendtime, and deletes go by conversation and partner, by
 * partner alone, or clear the table.
 */
package com.selsator.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.ConversationInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversations shown by ConversationListActivity, one row per partner (to_id) with
 * its latest message, in normalconversation_table.
 */
public class NormalConversationProvider {
	private static final String TABLE_NAME = "normalconversation_table";
	private LaijiaoliuDatabaseHelper database;

	public NormalConversationProvider(Context context) {
		database = new LaijiaoliuDatabaseHelper(context);
	}

	/**
	 * The conversation with this user now ends with the given message.
	 */
	public void addConversation(IdentityInfo identityInfo, MessageInfo messageInfo) {
		ConversationInfo info = new ConversationInfo();
		// The sender side is the signed-in user's id from preferences, narrowed to int.
		info.setFormId((int) PreferencesUtil.getMyId());
		info.setToId(identityInfo.getUserId());
		info.setUserName(identityInfo.getDisplayName());
		info.setUserImage(identityInfo.getMyLogo());
		info.setAboutme(identityInfo.getAboutMe());
		info.setIdentityInfoId(identityInfo.getIdentityId());
		info.setLatestMessage(messageInfo);
		// A plain insert: it does not look for an earlier row with the same to_id.
		database.getDatabase().insert(TABLE_NAME, null, makeValues(info));
	}

	public void addConversations(List<ConversationInfo> infos) {
		// One transaction for the whole batch: if an insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row of the batch back.
		database.getDatabase().beginTransaction();
		try {
			for (ConversationInfo info : infos) {
				database.getDatabase().insert(TABLE_NAME, null, makeValues(info));
			}
			database.getDatabase().setTransactionSuccessful();
		} finally {
			database.getDatabase().endTransaction();
		}
	}

	/**
	 * Latest conversation first.
	 */
	public List<ConversationInfo> getConversations() {
		List<ConversationInfo> list = new ArrayList<ConversationInfo>();
		// A row saved without a send time holds NULL there unless the table sets a default, and
		// SQLite sorts NULL lowest, so such rows come last in this descending order.
		Cursor c = database.getDatabase().query(TABLE_NAME, null, null, null, null, null,
				"message_sendtime DESC");
		while (c.moveToNext()) {
			list.add(makeItem(c));
		}
		c.close();
		return list;
	}

	public int getCount() {
		Cursor c = database.getDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
		// COUNT(*) always yields exactly one row; the 0 only covers a cursor that cannot move to
		// it.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void deleteConversationByConversationId(ConversationInfo info) {
		// Both columns must match, so a row with the same conversation id but another partner
		// stays.
		database.getDatabase().delete(TABLE_NAME, "conversation_id=? AND to_id=?",
				new String[] { String.valueOf(info.getConversationId()), String.valueOf(info.getToId()) });
	}

	public void deleteConversationByToId(int toId) {
		// Removes every row for that partner, whatever its conversation id.
		database.getDatabase().delete(TABLE_NAME, "to_id=?", new String[] { String.valueOf(toId) });
	}

	public void clear() {
		database.getDatabase().delete(TABLE_NAME, null, null);
	}

	private ContentValues makeValues(ConversationInfo info) {
		ContentValues values = new ContentValues();
		values.put("to_id", info.getToId());
		values.put("from_id", info.getFormId());
		values.put("conversation_id", info.getConversationId());
		values.put("count", info.getCount());
		MessageInfo message = info.getLatestMessage();
		if (message != null) {
			values.put("message_body", message.getBody());
			// Without a send time the column is left out of the insert rather than written.
			if (message.getSendTime() != null)
				values.put("message_sendtime", message.getSendTime().getTime());
			values.put("message_image", message.getImageLink());
			values.put("message_audio", message.getAudioLink());
			values.put("message_duration", message.getChatVoiceTime());
		}
		values.put("user_name", info.getUserName());
		values.put("user_head_image", info.getUserImage());
		values.put("about_me", info.getAboutme());
		values.put("identity_id", info.getIdentityInfoId());
		return values;
	}

	/**
	 * The result always carries a MessageInfo, even for a row saved without a latest message; its
	 * fields then come from NULL columns, which SQLite cursors read as 0 for numbers and null for
	 * strings.
	 */
	private ConversationInfo makeItem(Cursor c) {
		ConversationInfo info = new ConversationInfo();
		info.setToId(c.getInt(c.getColumnIndex("to_id")));
		info.setFormId(c.getInt(c.getColumnIndex("from_id")));
		info.setConversationId(c.getInt(c.getColumnIndex("conversation_id")));
		info.setCount(c.getInt(c.getColumnIndex("count")));
		MessageInfo message = new MessageInfo();
		message.setBody(c.getString(c.getColumnIndex("message_body")));
		message.setSendTime(c.getLong(c.getColumnIndex("message_sendtime")));
		message.setImageLink(c.getString(c.getColumnIndex("message_image")));
		message.setAudioLink(c.getString(c.getColumnIndex("message_audio")));
		message.setChatVoiceTime(c.getLong(c.getColumnIndex("message_duration")));
		info.setLatestMessage(message);
		info.setUserName(c.getString(c.getColumnIndex("user_name")));
		info.setUserImage(c.getString(c.getColumnIndex("user_head_image")));
		info.setAboutme(c.getString(c.getColumnIndex("about_me")));
		info.setIdentityInfoId(c.getInt(c.getColumnIndex("identity_id")));
		return info;
	}
}
