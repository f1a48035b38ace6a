/*
 * Stand-in for Smack's Roster (with the six-argument createEntry of the patched build this app was written
 * for): a user's contacts, kept by the in-process ChatServer.
 */
package org.jivesoftware.smack;

public class Roster {
	private final XMPPConnection connection;

	Roster(XMPPConnection connection) {
		this.connection = connection;
	}

	/** Asks {@code user} for a subscription, the request carrying the asker's identity, the asked identity and a status. */
	public void createEntry(String user, String name, String myIdentityId, String toIdentityId, String status,
			String[] groups) throws XMPPException {
		ChatServer.subscribe(connection.checkLogin(), user, myIdentityId, toIdentityId, status);
	}

	/** Adds {@code user}, whose subscription request this user has accepted. */
	public void createEntry(String user, String name, String[] groups) throws XMPPException {
		ChatServer.addContact(connection.checkLogin(), user);
	}

	public RosterEntry getEntry(String user) {
		String me = connection.getUser();
		return me != null && ChatServer.contacts(me).contains(ChatServer.bare(user)) ? new RosterEntry(ChatServer.bare(user)) : null;
	}

	public void removeEntry(RosterEntry entry) throws XMPPException {
		if (entry == null) {
			throw new XMPPException("item-not-found");
		}
		ChatServer.removeContact(connection.checkLogin(), entry.getUser());
	}
}
