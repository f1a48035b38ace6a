/* Stand-in for Smack's PacketFilter: decides which packets a listener gets. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
	boolean accept(Packet packet);
}
