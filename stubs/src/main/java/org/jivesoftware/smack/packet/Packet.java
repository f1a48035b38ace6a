/* Stand-in for Smack's Packet: an XMPP stanza with its id and addresses. */
package org.jivesoftware.smack.packet;

public abstract class Packet implements Cloneable {
	private static long nextId;
	private String packetID;
	private String from;
	private String to;

	public String getPacketID() {
		if (packetID == null) {
			synchronized (Packet.class) {
				packetID = "pkt" + (++nextId);
			}
		}
		return packetID;
	}

	public void setPacketID(String packetID) { this.packetID = packetID; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }

	/** A copy for one addressee, so that what the server stamps on it stays its own. */
	public Packet copy() {
		try {
			return (Packet) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
