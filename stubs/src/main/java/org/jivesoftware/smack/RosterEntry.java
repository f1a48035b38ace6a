/* Stand-in for Smack's RosterEntry: one contact of a user's roster. */
package org.jivesoftware.smack;

public class RosterEntry {
	private final String user;

	RosterEntry(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}
}
