/*
 * Holds one phone-book match as a local table row: the matched number and the user it belongs to.
 */
package com.selsator.type;

/**
 * A phone contact that matched a registered user; finalDb row.
 */
public class XmppPhonebook {
	/**
	 * Local table key, separate from userId.
	 */
	private int id;
	/**
	 * The phone number that produced the match.
	 */
	private String matchedMobile;
	private int userId;
	/**
	 * Identity of the matched user; 0 until it is set.
	 */
	private int identityId;
	/**
	 * Logo address; null when none is stored.
	 */
	private String myLogo;
	private String userName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMatchedMobile() {
		return matchedMobile;
	}

	public void setMatchedMobile(String matchedMobile) {
		this.matchedMobile = matchedMobile;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getMyLogo() {
		return myLogo;
	}

	public void setMyLogo(String myLogo) {
		this.myLogo = myLogo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
