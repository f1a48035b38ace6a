package com.selsator.type;

/**
 * UserBasicInfo as the "BasicInfo" field of identity/detail; the server and the screens call the
 * gender "sex".
 */
public class BasicInfo extends UserBasicInfo {
	private static final long serialVersionUID = 4425361787040211617L;

	public int getSex() {
		return getGender();
	}

	public void setSex(int sex) {
		setGender(sex);
	}
}
