package com.selsator.android.sqlite;

import android.content.Context;

import com.selsator.type.MessageInfo;

/**
 * Circle messages kept in message_table.
 */
public class MessageProvider {
	private static final String TABLE_NAME = "message_table";
	private LaijiaoliuDatabaseHelper database;

	public MessageProvider(Context context) {
		database = new LaijiaoliuDatabaseHelper(context);
	}

	/**
	 * By message id when the server gave one, else by serial id.
	 */
	public void deleteMessage(MessageInfo message) {
		if (message.getMessageId() != 0) {
			database.getDatabase().delete(TABLE_NAME, "message_id=?",
					new String[] { String.valueOf(message.getMessageId()) });
		} else {
			database.getDatabase().delete(TABLE_NAME, "serial_Id=?", new String[] { message.getSerialId() });
		}
	}

	/**
	 * All messages of one circle.
	 */
	public void deleteMessage(int circleId) {
		database.getDatabase().delete(TABLE_NAME, "circle_id=?", new String[] { String.valueOf(circleId) });
	}
}
