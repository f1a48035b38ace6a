package com.selsator.android.config;

/**
 * Where NotificationService connects: XMPP host, port and service name (domain).
 */
public class NotificationServerConfig {
	private String host;
	private int port;
	private String domain;

	public NotificationServerConfig(String host, int port, String domain) {
		this.host = host;
		this.port = port;
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}
}
