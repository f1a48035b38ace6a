/*
 * Carries the paging and filter fields for speak list requests; each HttpReq annotation names the
 * request parameter and sends it as Post. pageIndex starts at 0 and pageCount at 20 when the
 * object is built. returnComment starts at 0 in Java, while its annotation names 1 as the default.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * identityId and time are reference types and may be null; the three counters are ints and are
 * never null.
 */
public class SpeakListParam extends BaseHttpParameter {
	/** 传入identityId 为个人动态,不为则表示为主页动态*/
	@HttpReq(httpParams = "identityId", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private Integer identityId;

	/** 拉取指定时间之前的speak */
	@HttpReq(httpParams = "time", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private String time;

	/** 指定返回的评论数，默认为1 */
	@HttpReq(httpParams = "returnComment", httpDefaultValue ="1", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private int returnComment;

	/** 每页条数 */
	@HttpReq(httpParams = "pageCount", httpDefaultValue = "20", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private int pageCount = 20;

	/** 当前页 */
	@HttpReq(httpParams = "pageIndex", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private int pageIndex;

	/**
	 * The url goes straight to BaseHttpParameter.
	 */
	public SpeakListParam(String url) {
		super(url);
	}
	public Integer getIdentityId() {
		return identityId;
	}

	/**
	 * Pass null to clear the identity, which selects the home feed.
	 */
	public void setIdentityId(Integer identityId) {
		this.identityId = identityId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getReturnComment() {
		return returnComment;
	}

	public void setReturnComment(int returnComment) {
		this.returnComment = returnComment;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * SpeakListApi.next reads this value, adds one and writes it back before each request.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
