package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * One like of a post: the user who liked it.
 */
public class ZLike implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "ZLike [user=" + user + "]";
	}
}
