/*
 * Holds a circle's id, name and username as read by Jackson. Only the name needs an explicit key,
 * because the server spells it natural_name; id and username match their setter names directly.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of circle/info read with Jackson (natural_name is the circle's name).
 */
public class CircleInfo implements Serializable {
	private static final long serialVersionUID = -4468590203313290931L;

	private int id;
	private String naturalName;
	/**
	 * No annotation, so Jackson reads this from the key "username".
	 */
	private String username;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNaturalName() {
		return naturalName;
	}

	/**
	 * The annotation sits on the setter, so when reading, natural_name is mapped onto naturalName.
	 */
	@JsonProperty("natural_name")
	public void setNaturalName(String naturalName) {
		this.naturalName = naturalName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
