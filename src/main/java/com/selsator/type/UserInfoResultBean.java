/*
 * Groups a user's basic info, contact info and identity info into one result object, each of which
 * can be set on its own.
 */
package com.selsator.type;

public class UserInfoResultBean {

	private BasicInfo basicInfo;
	private UserContactInfo contact;
	private IdentityInfo identityBase;

	/**
	 * Relies on each part's own toString, and a part left unset prints as null.
	 */
	@Override
	public String toString() {
		return "UserInfoResultBean [basicInfo=" + basicInfo + ", contact="
				+ contact + ", identityBase=" + identityBase + "]";
	}

	public BasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public UserContactInfo getContact() {
		return contact;
	}

	public void setContact(UserContactInfo contact) {
		this.contact = contact;
	}

	public IdentityInfo getIdentityBase() {
		return identityBase;
	}

	public void setIdentityBase(IdentityInfo identityBase) {
		this.identityBase = identityBase;
	}
}
