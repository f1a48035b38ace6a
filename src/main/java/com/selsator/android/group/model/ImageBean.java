package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * The pictures handed to a full-screen viewer ("img_bean"): every URL and the one to show first.
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int position;
	private String[] urls;

	public ImageBean() {
	}

	public ImageBean(int position, String[] urls) {
		this.position = position;
		this.urls = urls;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}
}
