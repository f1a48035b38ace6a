/*
 * Stand-in for Smack's XMPPConnection (with the outbox members addPacket/getPackets of the patched build this
 * app was written for). It talks to the in-process ChatServer of this folder; packets reach the listeners on
 * the connection's own thread, as Smack's listener thread does.
 */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class XMPPConnection {
	private final ConnectionConfiguration config;
	private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final List<Packet> packets = Collections.synchronizedList(new ArrayList<Packet>());
	private final ExecutorService listenerThread = Executors.newSingleThreadExecutor();
	private final Roster roster = new Roster(this);
	private volatile boolean connected;
	private volatile String user;
	private String resource;

	public XMPPConnection(ConnectionConfiguration config) {
		this.config = config;
	}

	public void connect() throws XMPPException {
		if (config.getServiceName() == null) {
			throw new XMPPException("remote-server-not-found");
		}
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isAuthenticated() {
		return user != null;
	}

	/** The bare address of the signed-in user, or null. */
	public String getUser() {
		return user;
	}

	String getFullUser() {
		return user + "/" + resource;
	}

	public String getServiceName() {
		return config.getServiceName();
	}

	public void login(String username, String password, String resource) throws XMPPException {
		if (!connected) {
			throw new XMPPException("not-connected");
		}
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			throw new XMPPException("not-authorized");
		}
		this.resource = resource;
		this.user = username + "@" + config.getServiceName();
		ChatServer.login(this);
	}

	public void sendPacket(Packet packet) {
		if (user == null) {
			throw new IllegalStateException("Not connected to server.");
		}
		ChatServer.route(this, packet);
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		packetListeners.put(listener, filter);
	}

	public void removePacketListener(PacketListener listener) {
		packetListeners.remove(listener);
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public Roster getRoster() {
		return roster;
	}

	/** Keeps a packet that could not be sent, to be sent once the connection is back. */
	public void addPacket(Packet packet) {
		packets.add(packet);
	}

	public List<Packet> getPackets() {
		return packets;
	}

	public void disconnect() {
		if (!connected) {
			return;
		}
		ChatServer.logout(this);
		user = null;
		connected = false;
		listenerThread.execute(new Runnable() {
			public void run() {
				for (ConnectionListener listener : connectionListeners) {
					listener.connectionClosed();
				}
			}
		});
	}

	String checkLogin() throws XMPPException {
		String me = user;
		if (me == null) {
			throw new XMPPException("not-authorized");
		}
		return me;
	}

	/** Hands a packet from the server to the listeners whose filters accept it. */
	void deliver(final Packet packet) {
		listenerThread.execute(new Runnable() {
			public void run() {
				for (Map.Entry<PacketListener, PacketFilter> e : packetListeners.entrySet()) {
					if (e.getValue().accept(packet)) {
						e.getKey().processPacket(packet);
					}
				}
			}
		});
	}

	/** The server closed the stream (e.g. a "conflict" when the user signed in elsewhere). */
	void closeOnError(final XMPPException error) {
		user = null;
		connected = false;
		listenerThread.execute(new Runnable() {
			public void run() {
				for (ConnectionListener listener : connectionListeners) {
					listener.connectionClosedOnError(error);
				}
			}
		});
	}
}
