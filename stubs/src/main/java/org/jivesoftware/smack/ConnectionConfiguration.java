/*
 * Stand-in for Smack's ConnectionConfiguration (no smack build has the members this app calls):
 * the chat server's host, port and service name, as the app's configuration gives them.
 */
package org.jivesoftware.smack;

public class ConnectionConfiguration {
	public enum SecurityMode { required, enabled, disabled }

	private final String host;
	private final int port;
	private final String serviceName;
	private boolean saslAuthenticationEnabled = true;
	private boolean reconnectionAllowed = true;
	private SecurityMode securityMode = SecurityMode.enabled;

	public ConnectionConfiguration(String host, int port, String serviceName) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	public String getHost() { return host; }
	public int getPort() { return port; }
	public String getServiceName() { return serviceName; }
	public void setSASLAuthenticationEnabled(boolean enabled) { saslAuthenticationEnabled = enabled; }
	public void setReconnectionAllowed(boolean allowed) { reconnectionAllowed = allowed; }
	public void setSecurityMode(SecurityMode mode) { securityMode = mode; }
}
