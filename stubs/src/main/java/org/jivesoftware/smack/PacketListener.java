/* Stand-in for Smack's PacketListener: called with each packet that its filter accepts. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
	void processPacket(Packet packet);
}
