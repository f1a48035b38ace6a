/*
 * Keeps private chat messages in normalmessage_table through the database access it inherits from
 * LaijiaoliuDatabaseHelper. insertItem stores a message with an unread flag and the partner id in
 * with_id. getUnreadMessageCount and clearUnreadMessage work as a pair per partner: the count
 * drops to 0 after a clear and rises again only as rows are inserted with isNew true.
 */
package com.selsator.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsator.type.MessageInfo;

/**
 * Private chat messages in normalmessage_table, keyed to the partner by with_id; unread is 1 for
 * a message not yet seen.
 */
public class NormalMessageDatebase extends LaijiaoliuDatabaseHelper {
	public static final String TABLE_NAME = "normalmessage_table";

	public NormalMessageDatebase(Context context) {
		super(context);
	}

	public void insertItem(MessageInfo message, boolean isNew, int withId) {
		ContentValues values = new ContentValues();
		values.put("message_id", message.getMessageId());
		if (message.getSendTime() != null)
			values.put("sendtime", message.getSendTime().getTime());
		values.put("direction", message.getDirection());
		values.put("type", message.getType());
		values.put("subject", message.getSubject());
		values.put("body", message.getBody());
		values.put("conversation_Id", message.getConversationId());
		values.put("imageLink", message.getImageLink());
		values.put("serial_Id", message.getSerialId());
		// isNew true stores 1, the value getUnreadMessageCount counts; false stores 0.
		values.put("unread", isNew ? 1 : 0);
		values.put("with_id", withId);
		values.put("audio_link", message.getAudioLink());
		values.put("duration", message.getChatVoiceTime());
		getDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * By message id when the server gave one, else by serial id.
	 */
	public void deleteItem(MessageInfo message) {
		// A message id of 0 is taken as not yet assigned, so the locally made serial id is the
		// only key left to find the row.
		if (message.getMessageId() != 0) {
			getDatabase().delete(TABLE_NAME, "message_id=?", new String[] { String.valueOf(message.getMessageId()) });
		} else {
			getDatabase().delete(TABLE_NAME, "serial_Id=?", new String[] { message.getSerialId() });
		}
	}

	public void clearUnreadMessage(int withId) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		// Resets every message with this partner, including rows already read.
		getDatabase().update(TABLE_NAME, values, "with_id=?", new String[] { String.valueOf(withId) });
	}

	public int getUnreadMessageCount(int withId) {
		Cursor c = getDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE with_id=? AND unread=1",
				new String[] { String.valueOf(withId) });
		// Example: three rows with with_id 7, two of them unread=1, give 2.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void clear() {
		getDatabase().delete(TABLE_NAME, null, null);
	}
}
