/*
 * One page of conversation summaries read from JSON. The list comes from the data key, and the
 * paging numbers come from page_index, page_count and all_page_count.
 */
package com.selsator.type;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NearbyConversationInfo {
	private int allCounts;
	private int pageIndex;
	private int pageCount;

	private List<ConversationInfo> conversationInfos;

	public List<ConversationInfo> getConversationInfos() {
		return conversationInfos;
	}

	@JsonProperty("data")
	public void setConversationInfos(List<ConversationInfo> conversationInfos) {
		this.conversationInfos = conversationInfos;
	}

	public int getAllCounts() {
		return allCounts;
	}

	/**
	 * The key all_page_count fills the field named allCounts. Because the names differ, search by
	 * the JSON key when tracing this value.
	 */
	@JsonProperty("all_page_count")
	public void setAllCounts(int allCounts) {
		this.allCounts = allCounts;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	@JsonProperty("page_index")
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	@JsonProperty("page_count")
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
