/*
 * Serializable carrier of an invoice's title and the recipient's name, mobile number and address.
 * The setters do no checks, so any field may be null.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * An invoice of a travel order.
 */
public class InvoiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String username;
	private String mobile;
	private String address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Prints every field, including the mobile number and address, so logging this object
		// writes them out.
		return "InvoiceBean [title=" + title + ", username=" + username + ", mobile=" + mobile + ", address=" + address + "]";
	}
}
