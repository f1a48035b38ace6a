/*
 * Serializable bundle of a link's title, URL, image URL and forward flag, filled through setters
 * and read by the share screen.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * A link handed to ShareActivity ("shareparams"). isForward is "0" or "1".
 */
public class ShareParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String linkUrl;
	private String imgUrl;
	/**
	 * Kept as text, so callers compare it with "0" or "1" rather than test a boolean.
	 */
	private String isForward;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * The accessor names keep the lower-case "is" as written, so callers must use getisForward and
	 * setisForward.
	 */
	public String getisForward() {
		return isForward;
	}

	public void setisForward(String isForward) {
		this.isForward = isForward;
	}

	@Override
	public String toString() {
		return "ShareParams [title=" + title + ", linkUrl=" + linkUrl + ", imgUrl=" + imgUrl + ", isForward=" + isForward + "]";
	}
}
