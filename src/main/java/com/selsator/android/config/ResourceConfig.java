package com.selsator.android.config;

/**
 * The servers of one environment: the API host (with its path prefix, no scheme) and the XMPP
 * host, port and domains.
 */
public class ResourceConfig {
	private String apiServerUrl;
	private String xmppServerHost;
	private int xmppServerPort;
	private String xmppServerDomain;
	private String xmppGroupServerDomain;

	public ResourceConfig(String apiServerUrl, String xmppServerHost, int xmppServerPort,
			String xmppServerDomain, String xmppGroupServerDomain) {
		this.apiServerUrl = apiServerUrl;
		this.xmppServerHost = xmppServerHost;
		this.xmppServerPort = xmppServerPort;
		this.xmppServerDomain = xmppServerDomain;
		this.xmppGroupServerDomain = xmppGroupServerDomain;
	}

	public String getApiServerUrl() {
		return apiServerUrl;
	}

	public String getXmppServerHost() {
		return xmppServerHost;
	}

	public int getXmppServerPort() {
		return xmppServerPort;
	}

	public String getXmppServerDomain() {
		return xmppServerDomain;
	}

	/**
	 * The MUC service; TextUtil.asInt recognises group JIDs by this name.
	 */
	public String getXmppGroupServerDomain() {
		return xmppGroupServerDomain;
	}
}
