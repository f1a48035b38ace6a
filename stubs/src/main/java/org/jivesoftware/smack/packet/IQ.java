/* Stand-in for Smack's IQ: a request or its result. */
package org.jivesoftware.smack.packet;

public class IQ extends Packet {
	public enum Type { GET, SET, RESULT, ERROR }

	private Type type = Type.GET;

	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
}
