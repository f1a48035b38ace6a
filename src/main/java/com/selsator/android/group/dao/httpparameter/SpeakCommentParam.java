/*
 * Carries the request fields for comment actions; the HttpReq annotation on each field gives its
 * request parameter name and whether it goes as Post or Get. Every field is a boxed type, so a
 * field that no caller has set stays null.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * One object can hold values for add, delete and like at once, since setting one field never
 * resets another.
 */
public class SpeakCommentParam extends BaseHttpParameter {
	/** 评论内容 */
	@HttpReq(httpParams = "content", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private String content;

	/** 评论者id */
	@HttpReq(httpParams = "identityId", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private Long identityId;

	/** 动态ID */
	@HttpReq(httpParams = "speakId", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private Integer speakId;
	
	/** 评论ID */
	@HttpReq(httpParams = "commentId", needAddEmptyValue = false, httpType = HttpReq.HttpType.Get)
	private Integer commentId;

	/** 是否要添加赞 */
	@HttpReq(httpParams = "liked", needAddEmptyValue = false, httpType = HttpReq.HttpType.Post)
	private Integer liked;
	
	/**
	 * The url goes straight to BaseHttpParameter, which is where the endpoint address is kept.
	 */
	public SpeakCommentParam(String url) {
		super(url);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns a Long, unlike speakId and commentId, which are Integer.
	 */
	public Long getIdentityId() {
		return identityId;
	}
	public void setIdentityId(Long identityId) {
		this.identityId = identityId;
	}
	public Integer getSpeakId() {
		return speakId;
	}

	public void setSpeakId(Integer speakId) {
		this.speakId = speakId;
	}
	public Integer getCommentId() {
		return commentId;
	}
	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}
	/**
	 * The flag stays an Integer, so null, meaning never set, can be told apart from any number.
	 */
	public Integer getLiked() {
		return liked;
	}

	public void setLiked(Integer liked) {
		this.liked = liked;
	}
}
