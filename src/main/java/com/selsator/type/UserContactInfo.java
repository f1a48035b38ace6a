/*
 * Holds mobile, email, msn and qq contact values.
 */
package com.selsator.type;

import java.io.Serializable;

/**
 * The "contact" part of identity/detail.
 */
public class UserContactInfo implements Serializable {
	private static final long serialVersionUID = 3062530781327683713L;

	/**
	 * Text, so the value is kept exactly as sent.
	 */
	private String mobile;
	private String email;
	private String msn;
	/**
	 * Stored as a number rather than text; 0 when absent.
	 */
	private long qq;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public long getQq() {
		return qq;
	}

	public void setQq(long qq) {
		this.qq = qq;
	}

	@Override
	public String toString() {
		// Prints every field, so the log line contains all of the contact values.
		return "UserContactInfo [mobile=" + mobile + ", email=" + email + ", msn=" + msn + ", qq=" + qq + "]";
	}
}
