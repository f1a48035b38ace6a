/*
 * Serializable record for one member club entry, and all its data fields are strings. img and qrc
 * hold JSON text: the adapter reads "tub" from img and "url" from qrc, while TwoCodeActtivity
 * reads "tub" from qrc.
 */
package com.selsator.memberarea;

import java.io.Serializable;

public class MemberClubBean implements Serializable {

	public static final long serialVersionUID = 1L;
	public String id; 
	public String sort; 
	public String title; 
	public String type; 
	public String content; 
	public String url; 
	public String img; 
	public String qrc; 
	public String regionid; 
	public String createTime; 
	public String updateTime; 
	public String isDelete; 
	@Override
	public String toString() {
		return "MemberClubBean [id=" + id + ", sort=" + sort + ", title="
				+ title + ", img=" + img + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", type=" + type + ", qrc="
				+ qrc + ", regionid=" + regionid + ", isDelete=" + isDelete
				+ ", content=" + content + ", url=" + url + "]";
	}

		/**
		 * Holds the url and tub keys. It is an inner, non-static class, so each instance is tied
		 * to an enclosing MemberClubBean.
		 */
		public class Img implements Serializable{
			public String url;
			public String tub;
		}
}
