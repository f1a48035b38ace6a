/*
 * Pairs an account with its password; there are no setters, so both are fixed at construction.
 */
package com.selsator.type;

import java.io.Serializable;

/**
 * Account and password as the user typed them.
 */
public class FoxflyCredential implements Serializable {
	private static final long serialVersionUID = -6092637720402618419L;

	private String account;
	private String password;

	/**
	 * Stores the values as given; nothing here checks them for null or trims them.
	 */
	public FoxflyCredential(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
