/*
 * Carries the paging parameters of a POST request for conversation history: page size, page index,
 * a paged flag and a serial id. Each is bound to a form field by HttpReq.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * 会话历史
 * 
 */
public class Conversations extends BaseHttpParameter {
	/**
	 * page_count and page_index are primitive ints, so each holds 0 until its setter is called.
	 */
	@HttpReq(httpParams = "page_count", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private int page_count;

	@HttpReq(httpParams = "page_index", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private int page_index;

	/**
	 * The annotation declares httpDefaultValue "true" for this parameter. The field itself stays
	 * null until setPaged assigns it.
	 */
	@HttpReq(httpParams = "paged", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post, httpDefaultValue = "true")
	private String paged;

	@HttpReq(httpParams = "serialId", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private String serialId;

	public Conversations(String serverUrl) {
		super(serverUrl);
	}

	public String getPaged() {
		return paged;
	}

	public void setPaged(String paged) {
		this.paged = paged;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

}
