/*
 * Describes one image. picPath is skipped by fastjson serialization, so only picDesc is written to
 * JSON.
 */
package com.selsator.android.group.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageInfo {

	@JSONField(serialize = false)
	public String picPath;
	private String picDesc;
	public String getPicDesc() {
		return picDesc;
	}
	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}
	
}
