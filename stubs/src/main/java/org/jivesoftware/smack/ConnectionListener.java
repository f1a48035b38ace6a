/* Stand-in for Smack's ConnectionListener: told when the connection closes, normally or on an error. */
package org.jivesoftware.smack;

public interface ConnectionListener {
	void connectionClosed();
	void connectionClosedOnError(Exception e);
	void reconnectingIn(int seconds);
	void reconnectionFailed(Exception e);
	void reconnectionSuccessful();
}
