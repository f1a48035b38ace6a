/*
 * One row of the conversation list: type selects whether user or groupInfo describes the other
 * side. compareTo orders rows by the time of latest_message, so Collections.sort puts the newest
 * conversation first.
 */
package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * One conversation row: type 0 is a private conversation with with_id, type 1 a group. Rows sort
 * newest latest message first.
 */
public class MessageInfo implements Serializable, Comparable<MessageInfo> {

	private static final long serialVersionUID = 1L;

	private int type;
	private long with_id;
	private long owner_id;
	private UserInfo user;
	private GroupInfo groupInfo;
	private Message latest_message;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getWith_id() {
		return with_id;
	}

	public void setWith_id(long with_id) {
		this.with_id = with_id;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public Message getLatest_message() {
		return latest_message;
	}

	public void setLatest_message(Message latest_message) {
		this.latest_message = latest_message;
	}

	@Override
	public int compareTo(MessageInfo another) {
		// A row without a latest message counts as time 0, so it sorts after every row whose time
		// is positive.
		long t1 = latest_message == null ? 0 : latest_message.getTime();
		long t2 = another.latest_message == null ? 0 : another.latest_message.getTime();
		// The order is reversed: t1 = 500 and t2 = 900 return 1, so this older row sorts after the
		// newer one.
		return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
	}
}
