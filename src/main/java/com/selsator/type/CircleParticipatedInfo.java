/*
 * Holds one joined circle as Jackson reads it. The setter annotations map the snake_case keys onto
 * camelCase fields, while id and logo match by name. Numeric fields read 0 when their key is
 * absent.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A circle I take part in; the keys are those of circle/info (natural_name, now_users).
 */
public class CircleParticipatedInfo implements Serializable {
	private static final long serialVersionUID = 4507311133048699752L;

	private int id;
	private String logo;
	private String naturalName;
	/**
	 * Member count as an int; 0 when now_users is missing.
	 */
	private int nowUsers;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNaturalName() {
		return naturalName;
	}

	@JsonProperty("natural_name")
	public void setNaturalName(String naturalName) {
		this.naturalName = naturalName;
	}

	public int getNowUsers() {
		return nowUsers;
	}

	/**
	 * Without this name, Jackson would look for "nowUsers" and leave the count at 0.
	 */
	@JsonProperty("now_users")
	public void setNowUsers(int nowUsers) {
		this.nowUsers = nowUsers;
	}
}
