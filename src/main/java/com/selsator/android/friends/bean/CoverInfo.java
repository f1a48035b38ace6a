/*
 * Serializable id and image reference of one preset cover. It has plain accessors, and toString
 * prints both fields.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * A preset album cover.
 */
public class CoverInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public String toString() {
		return "CoverInfo [id=" + id + ", img=" + img + "]";
	}
}
