/*
 * Holds the conversation rows in data, beside the msg and error_code inherited from BasePage.
 */
package com.selsator.android.group.model;

import java.util.List;

/**
 * Answer of message/conversations.
 */
public class MessageInfos extends BasePage {

	private static final long serialVersionUID = 1L;

	private List<MessageInfo> data;

	public List<MessageInfo> getData() {
		return data;
	}

	public void setData(List<MessageInfo> data) {
		this.data = data;
	}
}
