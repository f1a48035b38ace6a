/*
 * Bean for one user whose identity is userId only, so copies fetched at different times with
 * changed names or logos still count as the same user in sets and list lookups. identityId is a
 * separate number, and it is the one that Comment and TopicParam carry.
 */
package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * A user as returned by identity/show. Two instances are equal when their user ids are.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;
	private long identityId;
	private String displayName;
	private String myLogo;
	private String aboutMe;
	private String identityTitle;
	/**
	 * speakCount arrives as text, not a number, and must be parsed before any arithmetic.
	 */
	private String speakCount;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getIdentityId() {
		return identityId;
	}

	public void setIdentityId(long identityId) {
		this.identityId = identityId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMyLogo() {
		return myLogo;
	}

	public void setMyLogo(String myLogo) {
		this.myLogo = myLogo;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getIdentityTitle() {
		return identityTitle;
	}

	public void setIdentityTitle(String identityTitle) {
		this.identityTitle = identityTitle;
	}

	public String getSpeakCount() {
		return speakCount;
	}

	public void setSpeakCount(String speakCount) {
		this.speakCount = speakCount;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id the same way Long.hashCode does. For example, 1L << 32 gives
		// 0x100000001, which becomes 1 when cast to int.
		return (int) (userId ^ (userId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires an exact class match, so a subclass never equals a plain UserInfo.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return userId == ((UserInfo) obj).userId;
	}
}
