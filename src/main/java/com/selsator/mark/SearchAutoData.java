/*
 * Holds the text of one search-history entry.
 */
package com.selsator.mark;

/**
 * 搜索历史的一条记录
 */
public class SearchAutoData {
	private String content;

	public String getContent() {
		return content;
	}

	/**
	 * Returns this, so a record can be built in one expression.
	 */
	public SearchAutoData setContent(String content) {
		this.content = content;
		return this;
	}
}
