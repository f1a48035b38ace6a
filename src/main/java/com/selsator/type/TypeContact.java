/*
 * Holds a contact entry with its registration status and, when registered, the user's avatar,
 * name, user id and identity id, plus a logo and a friend flag. The fields are plain, with
 * accessors, and nothing is validated.
 */
package com.selsator.type;

import java.util.List;

public class TypeContact {
	private String m;
	/**
	 * e is the only list-valued field, and its setter keeps the caller's list itself.
	 */
	private List<String> e;
	private String n;
	private boolean isRegister;
	private String registerAvantar;
	private String registerName;
	private int registerUserId;
	private int registerIdentityId;
	private String myLogo;
	private boolean isFriend;

	public void setM(String m) {
		this.m = m;
	}

	public String getM() {
		return m;
	}

	public void setE(List<String> e) {
		this.e = e;
	}

	public List<String> getE() {
		return e;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getN() {
		return n;
	}

	public boolean isRegister() {
		return isRegister;
	}

	/**
	 * Both flags are written through isRegister(boolean) and isFriend(boolean), which overload
	 * their getters, rather than through set-prefixed methods.
	 */
	public void isRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public String getRegisterAvantar() {
		return registerAvantar;
	}

	public void setRegisterAvantar(String registerAvantar) {
		this.registerAvantar = registerAvantar;
	}

	public String getRegisterName() {
		return registerName;
	}

	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}

	public int getRegisterUserId() {
		return registerUserId;
	}

	public void setRegisterUserId(int registerUserId) {
		this.registerUserId = registerUserId;
	}

	public String getMyLogo() {
		return myLogo;
	}

	public void setMyLogo(String url) {
		this.myLogo = url;
	}

	public void isFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public int getRegisterIdentityId() {
		return registerIdentityId;
	}

	public void setRegisterIdentityId(int registerIdentityId) {
		this.registerIdentityId = registerIdentityId;
	}

}
