package com.selsator.android.group.model;

/**
 * Answer of upload/image: the link of the stored picture.
 */
public class UploadResult extends BasePage {

	private static final long serialVersionUID = 1L;

	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
