/*
 * Holds the session token and user id that Jackson reads from snake_case keys.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of register, security_login and me: the session token and the user id.
 */
public class RoosherInfo implements Serializable {
	private static final long serialVersionUID = 5371024409947146542L;

	private String authToken;
	/**
	 * A long, so ids beyond the int range still fit; 0 when user_id is absent.
	 */
	private long roosherId;

	public String getAuthToken() {
		return authToken;
	}

	/**
	 * Maps the key auth_token onto authToken.
	 */
	@JsonProperty("auth_token")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public long getRoosherId() {
		return roosherId;
	}

	/**
	 * Maps the key user_id onto roosherId.
	 */
	@JsonProperty("user_id")
	public void setRoosherId(long roosherId) {
		this.roosherId = roosherId;
	}

	@Override
	public String toString() {
		return "RoosherInfo [authToken=" + authToken + ", roosherId=" + roosherId + "]";
	}
}
