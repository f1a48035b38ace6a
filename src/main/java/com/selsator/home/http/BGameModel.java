/*
 * Carries sign-up data in two shapes: a list of sign-ups in data, or the fields of a single
 * participant row. The two readers fill the fields through reflection and setters. Fields that a
 * given answer does not contain keep their null default, so a list answer leaves the participant
 * fields null and a participant row leaves data null.
 */
package com.selsator.home.http;

import java.io.Serializable;
import java.util.List;

/**
 * Match sign-ups. Two answers map onto this class: the golf.example list {"data":[GameModel]}
 * (read with Gson through getData), and one participant row of getMatchSignup (read with
 * fastjson: userId, name, sex "0"/"1", mobile, city, payStatus "0"/"1").
 */
public class BGameModel implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields change; a new value makes earlier
	 * serialized instances fail to load.
	 */
	private static final long serialVersionUID = 2304817146309712218L;
	/**
	 * Filled only from the list answer; for a participant row this stays null, so check it before
	 * iterating.
	 */
	private List<GameModel> data;
	private String userId;
	private String name;
	/**
	 * Kept as text, so compare it against string codes rather than parsing it to a number.
	 */
	private String sex;
	private String mobile;
	private String city;
	/**
	 * Also kept as text and compared as a string code; null when the row has no such key.
	 */
	private String payStatus;

	/** One sign-up of the golf.example list; sex is "男" or "女". */
	public static class GameModel implements Serializable {
		private static final long serialVersionUID = -2911580231470395526L;
		private String id;
		private String uid;
		private String name;
		/**
		 * Holds a character rather than the digit code of the outer class's sex field, so the two
		 * values cannot be compared directly.
		 */
		private String sex;
		private String city;
		/**
		 * One free-text contact string; nothing here splits it into phone or mail.
		 */
		private String contactInfo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getContactInfo() {
			return contactInfo;
		}

		public void setContactInfo(String contactInfo) {
			this.contactInfo = contactInfo;
		}
	}

	public List<GameModel> getData() {
		return data;
	}

	public void setData(List<GameModel> data) {
		this.data = data;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
}
