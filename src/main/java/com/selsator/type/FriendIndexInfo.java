/*
 * Plain holder for a friend index record. Its getters and setters keep the fields' underscored
 * spelling, and no value is checked or converted.
 */
package com.selsator.type;

public class FriendIndexInfo {
	private int fox_id;
	private int identity_id;
	private int sub;
	/**
	 * The connect time stays a raw string, and nothing here parses it into a date or number.
	 */
	private String connect_time;
	/**
	 * Unlike the other identity field, this one mixes camelCase with an underscore, and its
	 * accessors copy that spelling exactly.
	 */
	private int friendIdentity_id;
	private int group_id;

	public int getFox_id() {
		return fox_id;
	}

	public void setFox_id(int fox_id) {
		this.fox_id = fox_id;
	}

	public int getIdentity_id() {
		return identity_id;
	}

	public void setIdentity_id(int identity_id) {
		this.identity_id = identity_id;
	}

	public int getSub() {
		return sub;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public String getConnect_time() {
		return connect_time;
	}

	public void setConnect_time(String connect_time) {
		this.connect_time = connect_time;
	}

	public int getFriendIdentity_id() {
		return friendIdentity_id;
	}

	public void setFriendIdentity_id(int friendIdentity_id) {
		this.friendIdentity_id = friendIdentity_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

}
