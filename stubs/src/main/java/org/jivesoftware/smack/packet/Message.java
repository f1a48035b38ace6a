/*
 * Stand-in for Smack's Message (with the offline-delivery members of the patched build this app was written
 * for): a chat or group chat message; one kept while its addressee was offline carries the time it was kept.
 */
package org.jivesoftware.smack.packet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Message extends Packet {
	public enum Type { normal, chat, groupchat, headline, error }

	private Type type = Type.normal;
	private String body;
	private String offlineTime;

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }

	public boolean isOffline() {
		return offlineTime != null;
	}

	/** When the server kept the message, as a delay stamp: yyyyMMdd'T'HH:mm:ss in GMT. */
	public String getMessageOfflineTime() {
		return offlineTime;
	}

	/** Called by the server when it keeps the message for an offline addressee. */
	public void markOffline(Date when) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		offlineTime = format.format(when);
	}
}
