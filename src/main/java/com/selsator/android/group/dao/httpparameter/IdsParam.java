/*
 * Bundles up to three optional ids sent as GET query parameters. The fields are boxed Long values
 * that stay null until set, so a caller can supply any subset of speakId, commentId and with_id.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

public class IdsParam extends BaseHttpParameter {
	
	@HttpReq(httpParams = "speakId", httpType = HttpReq.HttpType.Get, needAddEmptyValue = false)
	private Long speakId;
	
	@HttpReq(httpParams = "commentId", httpType = HttpReq.HttpType.Get, needAddEmptyValue = false)
	private Long commentId;
	
	@HttpReq(httpParams = "with_id", httpType = HttpReq.HttpType.Get, needAddEmptyValue = false)
	private Long withId;

	public IdsParam(String serverUrl) {
		super(serverUrl);
	}

	public Long getSpeakId() {
		return speakId;
	}

	public void setSpeakId(Long speakId) {
		this.speakId = speakId;
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	/**
	 * This accessor pair reads and writes the withId field that is sent as with_id. Its method
	 * names differ from the field name.
	 */
	public Long getWidthId() {
		return withId;
	}

	public void setWidthId(Long widthId) {
		this.withId = widthId;
	}

}
