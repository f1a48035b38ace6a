/*
 * Serializable bean with a nickname, a gender code, a city code and a picture string, set and read
 * through plain accessors with no checks.
 */
package com.selsator.type;

import java.io.Serializable;

public class UserBasicInfo implements Serializable {
	private static final long serialVersionUID = -5527271323903154730L;

	private String nickname;
	private int gender;
	private int cityCode;
	private String mingpianPic;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public String getMingpianPic() {
		return mingpianPic;
	}
	public void setMingpianPic(String mingpianPic) {
		this.mingpianPic = mingpianPic;
	}
	/**
	 * Lists all four fields in declaration order, and null strings print as null.
	 */
	@Override
	public String toString() {
		return "UserBasicInfo [nickname=" + nickname + ", gender=" + gender
				+ ", cityCode=" + cityCode + ", mingpianPic=" + mingpianPic
				+ "]";
	}
	
}
