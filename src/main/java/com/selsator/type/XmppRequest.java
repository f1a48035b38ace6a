package com.selsator.type;

import java.util.Date;

/**
 * A friend request I sent; finalDb row. date is when it was sent.
 */
public class XmppRequest {
	private int id;
	private String userId;
	private Date date = new Date();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
