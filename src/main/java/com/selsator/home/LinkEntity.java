/*
 * Serializable holder for a link's phone number, web address, forward flag and traveler-message
 * flag, all kept as strings.
 */
package com.selsator.home;

import java.io.Serializable;

public class LinkEntity implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 7181302207348124398L;
	private String phong;// 电话
	private String html;// 网址
	private String isForward;// 是否转发
	private String isTravelString;// 是否为行者消息

	public String getIsTravelString() {
		return isTravelString;
	}

	public void setIsTravelString(String isTravelString) {
		this.isTravelString = isTravelString;
	}

	@Override
	public String toString() {
		// Lists phone and address twice (fields and getters) plus class, hash code and the
		// identity string; the two flags are left out.
		return "LinkEntity [phong=" + phong + ", html=" + html + ", getPhong()=" + getPhong() + ", getHtml()=" + getHtml() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

	public String getisForward() {
		return isForward;
	}

	public void setisForward(String isForward) {
		this.isForward = isForward;
	}

	public String getPhong() {
		return phong;
	}

	public void setPhong(String phong) {
		this.phong = phong;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	/**
	 * Leaves isForward null until setisForward is called.
	 */
	public LinkEntity(String phong, String html, String isTravelString) {
		this.phong = phong;
		this.html = html;
		this.isTravelString = isTravelString;
	}

	public LinkEntity() {

	}
}
