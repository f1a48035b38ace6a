/*
 * The chat server that the app's XMPP code talks to, living in the same process (the real one can't be had
 * here). It signs users in by their address <user id>@<domain> (a second sign-in of the same user closes the
 * first with a "conflict" stream error), routes chat messages and presences to the addressee's connection,
 * keeps them while the addressee is offline and hands them on after its next sign-in, once the client sends its
 * first presence (messages with a delay stamp), keeps each subscription request until subscribed or
 * unsubscribed answers it and hands it on again at each sign-in, keeps the rosters that subscribe / subscribed /
 * unsubscribed make, sends a group chat message to the members of its room, and answers pings. The app's API server
 * stand-in, where one runs, hands it an Archive: it then files each chat message and friendship there, and
 * names the members of each room.
 */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;

public final class ChatServer {
	private static final Map<String, XMPPConnection> online = new HashMap<String, XMPPConnection>();
	private static final Map<String, List<Packet>> offline = new HashMap<String, List<Packet>>();
	/** The subscription requests not answered yet: addressee, then asker. */
	private static final Map<String, Map<String, Presence>> requests = new HashMap<String, Map<String, Presence>>();
	private static final Map<String, Set<String>> rosters = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> rooms = new HashMap<String, Set<String>>();
	private static Archive archive;

	/** What the app's API server keeps of the chat. Users and rooms are named by their local part (the id). */
	public interface Archive {
		void message(String fromUser, String toUser, String body);

		void friendship(String user, String other, boolean friends);

		Collection<String> members(String room);
	}

	private ChatServer() {
	}

	/** The address without its resource. */
	public static String bare(String jid) {
		int slash = jid == null ? -1 : jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	public static synchronized void setArchive(Archive archive) {
		ChatServer.archive = archive;
	}

	/** Forgets the requests not answered yet, as the API server stand-in empties its store (each test starts afresh). */
	public static synchronized void clearRequests() {
		requests.clear();
	}

	private static String local(String jid) {
		return jid.substring(0, jid.indexOf('@'));
	}

	private static void friendship(String user, String other, boolean friends) {
		if (friends) {
			contacts(user).add(other);
			contacts(other).add(user);
		} else {
			contacts(user).remove(other);
			contacts(other).remove(user);
		}
		if (archive != null) {
			archive.friendship(local(user), local(other), friends);
		}
	}

	static synchronized void login(XMPPConnection conn) {
		XMPPConnection old = online.put(conn.getUser(), conn);
		if (old != null && old != conn) {
			old.closeOnError(new XMPPException(new StreamError("conflict")));
		}
	}

	/** The client's presence to the server (no addressee): it listens now, so what was kept for it comes. */
	private static void available(XMPPConnection conn) {
		List<Packet> kept = offline.remove(conn.getUser());
		if (kept != null) {
			for (Packet p : kept) {
				conn.deliver(p);
			}
		}
		Map<String, Presence> asked = requests.get(conn.getUser());
		if (asked != null) {
			for (Presence request : asked.values()) {
				conn.deliver(request.copy());
			}
		}
	}

	static synchronized void logout(XMPPConnection conn) {
		if (online.get(conn.getUser()) == conn) {
			online.remove(conn.getUser());
		}
	}

	static synchronized Set<String> contacts(String user) {
		Set<String> set = rosters.get(user);
		if (set == null) {
			rosters.put(user, set = new LinkedHashSet<String>());
		}
		return set;
	}

	private static Set<String> members(String room) {
		Set<String> set = rooms.get(room);
		if (set == null) {
			rooms.put(room, set = new LinkedHashSet<String>());
		}
		return set;
	}

	static synchronized void route(XMPPConnection from, Packet packet) {
		packet.setFrom(from.getFullUser());
		if (packet instanceof IQ) {
			if (((IQ) packet).getType() == IQ.Type.GET || ((IQ) packet).getType() == IQ.Type.SET) {
				IQ result = new IQ();
				result.setType(IQ.Type.RESULT);
				result.setPacketID(packet.getPacketID());
				result.setFrom(from.getServiceName());
				result.setTo(packet.getFrom());
				from.deliver(result);
			}
			return;
		}
		if (packet.getTo() == null) {
			if (packet instanceof Presence && ((Presence) packet).getType() == Presence.Type.available) {
				available(from);
			}
			return;
		}
		String to = bare(packet.getTo());
		if (packet instanceof Message && ((Message) packet).getType() == Message.Type.groupchat) {
			Set<String> room = members(to);
			room.add(from.getUser());
			if (archive != null) {
				for (String member : archive.members(local(to))) {
					room.add(member + "@" + from.getServiceName());
				}
			}
			String local = local(from.getUser());
			for (String member : room) {
				if (!member.equals(from.getUser())) {
					Packet copy = packet.copy();
					copy.setFrom(to + "/" + local);
					send(member, copy);
				}
			}
			return;
		}
		if (packet instanceof Presence) {
			Presence.Type type = ((Presence) packet).getType();
			if (type == Presence.Type.subscribed) {
				friendship(from.getUser(), to, true);
			} else if (type == Presence.Type.unsubscribed || type == Presence.Type.unsubscribe) {
				friendship(from.getUser(), to, false);
			}
			if ((type == Presence.Type.subscribed || type == Presence.Type.unsubscribed) && requests.get(from.getUser()) != null) {
				requests.get(from.getUser()).remove(to);
			}
			packet.setFrom(from.getUser());
		} else if (archive != null && packet instanceof Message && ((Message) packet).getBody() != null) {
			archive.message(local(from.getUser()), local(to), ((Message) packet).getBody());
		}
		send(to, packet.copy());
	}

	static synchronized void subscribe(String from, String to, String myIdentityId, String toIdentityId, String status) {
		Presence request = new Presence(Presence.Type.subscribe);
		request.setFrom(from);
		request.setTo(bare(to));
		request.setIdentityId(myIdentityId);
		request.setStatus(status);
		send(bare(to), request);
	}

	static synchronized void addContact(String me, String user) {
		friendship(me, bare(user), true);
	}

	static synchronized void removeContact(String me, String user) {
		Presence gone = new Presence(Presence.Type.unsubscribed);
		gone.setFrom(me);
		gone.setTo(bare(user));
		friendship(me, bare(user), false);
		send(bare(user), gone);
	}

	/**
	 * Hands a packet to the addressee's connection, or keeps it until the addressee signs in; a subscription request
	 * is kept until it is answered (available hands it on at each sign-in).
	 */
	private static void send(String to, Packet packet) {
		XMPPConnection conn = online.get(to);
		if (packet instanceof Presence && ((Presence) packet).getType() == Presence.Type.subscribe) {
			Map<String, Presence> asked = requests.get(to);
			if (asked == null) {
				requests.put(to, asked = new LinkedHashMap<String, Presence>());
			}
			asked.put(bare(packet.getFrom()), (Presence) packet);
			if (conn != null) {
				conn.deliver(packet.copy());
			}
			return;
		}
		if (conn != null) {
			conn.deliver(packet);
			return;
		}
		if (packet instanceof Message) {
			((Message) packet).markOffline(new Date());
		}
		List<Packet> kept = offline.get(to);
		if (kept == null) {
			offline.put(to, kept = new ArrayList<Packet>());
		}
		kept.add(packet);
	}
}
