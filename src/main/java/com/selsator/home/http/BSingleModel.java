/*
 * Holds one row of a list answer as plain fields, with a nested picture object. Gson fills it by
 * field name and fastjson by accessor name, so each JSON key must match both the field and its
 * getter/setter pair. Because it is Serializable, a whole row can be handed between screens in one
 * piece. Numeric flags are ints, so a key missing from the answer reads as 0.
 */
package com.selsator.home.http;

import java.io.Serializable;

/**
 * One row of a list answer: a topic, a travel or a match. The field names are the JSON keys, for
 * both Gson and fastjson. Travels in an Intent under "item".
 */
public class BSingleModel implements Serializable {

	/**
	 * Fixed UID so that a serialized row keeps deserializing after fields are added or removed.
	 */
	private static final long serialVersionUID = -4127336951880217475L;
	private String id;
	private String title;
	private String url;
	private String picUrl;
	/**
	 * Price is text; any arithmetic needs the caller to parse it first.
	 */
	private String price;
	private String location;
	private String userId;
	private String tel;
	private String mob;
	private String addr;
	private String co;
	private String adurl;
	/**
	 * Times are kept as the server's strings and are not parsed here.
	 */
	private String matchTime;
	private String endTime;
	private String address;
	private String matchType;
	/** 1 = ended */
	private int isEnd;
	/** 1 = sign-up open to add */
	private int isAdd;
	/** 国内旅游1，境外旅游2 */
	private int travelType;
	/**
	 * Null when the row has no picture object, so getImg().getUrl() throws unless img is checked
	 * first; its url is separate from the top-level url and picUrl.
	 */
	private Img img;

	/** The picture object of a row: {"url": ...} */
	public static class Img implements Serializable {
		private static final long serialVersionUID = 5017640275466731806L;
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Public no-argument constructor that the JSON readers use to create an empty row before they
	 * set fields.
	 */
	public BSingleModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	/**
	 * fastjson matches the key through this accessor pair and Gson through the field, so a rename
	 * must change both.
	 */
	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public int getTravelType() {
		return travelType;
	}

	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}

	public Img getImg() {
		return img;
	}

	public void setImg(Img img) {
		this.img = img;
	}
}
