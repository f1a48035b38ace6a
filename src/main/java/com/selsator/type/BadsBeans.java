/*
 * Holds one advertisement as plain fields that fastjson fills through the accessors. The key for
 * each property comes from its getter/setter name, for example getIsmultiple/setIsmultiple give
 * "ismultiple". int fields read 0 and String fields null when their key is absent.
 */
package com.selsator.type;

import java.io.Serializable;

/**
 * An advertisement of appAdvList (fastjson keys as the accessors name them).
 */
public class BadsBeans implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible when fields change.
	 */
	private static final long serialVersionUID = 5231007975443992923L;

	/**
	 * Numeric id; it is 0 when the answer omits it.
	 */
	private int id;
	private String title;
	private String picUrl;
	private String advType;
	/**
	 * Kept as an int code; the code does not interpret its meaning.
	 */
	private int ismultiple;
	private int parentId;
	/**
	 * End time stays as the server's text and is not parsed here.
	 */
	private String endTime;
	private String externalUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAdvType() {
		return advType;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

	public int getIsmultiple() {
		return ismultiple;
	}

	public void setIsmultiple(int ismultiple) {
		this.ismultiple = ismultiple;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}
}
