/*
 * Holds one traveller's identity fields as plain strings that fastjson fills through the
 * accessors. Any key missing from the answer leaves its field null, numeric-looking fields
 * included.
 */
package com.selsator.type;

import java.io.Serializable;

/**
 * A traveller of a travel booking (fastjson; credentials 1 ID card, 2 passport, 3 military ID, 4 HK/Macau pass, 5 Taiwan pass).
 */
public class GolfTraveler implements Serializable {
	private static final long serialVersionUID = 3678250478805853873L;

	private String id;
	/**
	 * A full name kept alongside the split preName/sufName pair; nothing here keeps the two forms
	 * in step.
	 */
	private String name;
	private String preName;
	private String sufName;
	private String sex;
	/**
	 * Birth date stays as the server's text and is not parsed or checked.
	 */
	private String birth;
	/**
	 * Document type as a string code from the class comment, for example "2" for a passport;
	 * compare it as text.
	 */
	private String credentials;
	/**
	 * The number of the document chosen in credentials; it only makes sense together with that
	 * code.
	 */
	private String credentialsNum;
	private String nationality;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreName() {
		return preName;
	}

	public void setPreName(String preName) {
		this.preName = preName;
	}

	public String getSufName() {
		return sufName;
	}

	public void setSufName(String sufName) {
		this.sufName = sufName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getCredentialsNum() {
		return credentialsNum;
	}

	public void setCredentialsNum(String credentialsNum) {
		this.credentialsNum = credentialsNum;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
}
