/*
 * Splits the detail answer into the identity part and the contact part, which Jackson reads into
 * separate objects.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of identity/detail with fields=BasicInfo,Contact: the identity and its contact data.
 */
public class UserDetailInfo implements Serializable {
	private static final long serialVersionUID = -1180146985052000493L;

	private UserInfo userInfo;
	private UserContactInfo userContactInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * The identity arrives under "identityBase", not under "userInfo".
	 */
	@JsonProperty("identityBase")
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserContactInfo getUserContactInfo() {
		return userContactInfo;
	}

	/**
	 * Null when the answer leaves out the contact part.
	 */
	@JsonProperty("contact")
	public void setUserContactInfo(UserContactInfo userContactInfo) {
		this.userContactInfo = userContactInfo;
	}
}
