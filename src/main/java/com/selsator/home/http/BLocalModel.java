/*
 * Serializable read-only record of a title, a content link, a tag m and an id rid. Values can only
 * be given through the four-argument constructor, since the class has getters but no setters.
 */
package com.selsator.home.http;

import java.io.Serializable;

public class BLocalModel  implements Serializable{
	private static final long serialVersionUID = 6574288650886494881L;
	/**数据的标题*/
	private String title;
	/****详细内容的链接***/
	private String content;
	/**区分的标签***/  
	private String m;
	/**标签为earn赚欧豆任务的ID***/
    private int rid;
	public String getTitle() {
		return title;
	}
 
	public String getContent() {
		return content;
	}
 
	public String getM() {
		return m;
	}
 
	public int getRid() {
		return rid;
	}
 
	 
	public BLocalModel(String title, String content, String m, int rid) {
		super();
		this.title = title;
		this.content = content;
		this.m = m;
		this.rid = rid;
	}

	/**
	 * Leaves every field at its default, so the strings are null and rid is 0.
	 */
	public BLocalModel() {
		super();
	}
	
}
