/*
 * Stand-in for Smack's Presence (with the identity id of the patched build this app was written for):
 * availability and the subscription requests and answers between users.
 */
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
	public enum Type { available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error }

	private Type type;
	private String status;
	private String identityId;

	public Presence(Type type) {
		this.type = type;
	}

	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getIdentityId() { return identityId; }
	public void setIdentityId(String identityId) { this.identityId = identityId; }
}
