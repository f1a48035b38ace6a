/*
 * Loads a list of MessageInfo from the service provider in onExecute, passing the conversation id,
 * user id, message id and count from the constructor through unchanged. The list is held for
 * getMessages.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.MessageInfo;
import com.mygolfs.R;

import java.util.List;

public class FetchMessageTask extends FoxflyBusyTask<Context> {
	private int conversationId;
	private int userId;
	private int messageId;
	private int count;
	private List<MessageInfo> messages;

	public FetchMessageTask(Context context,int conversationId,int userId,
			int messageId,int count) {
		super(context, R.string.waiting);
		this.conversationId = conversationId;
		this.userId = userId;
		this.messageId = messageId;
		this.count = count;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The fifth argument is always false here, and the other four come straight from the
		// constructor.
		messages = LaijiaoliuApp.getServiceProvider().getMessages(conversationId,userId,
				messageId,count,false);
	}

	/**
	 * Stays null until onExecute assigns the provider's list.
	 */
	public List<MessageInfo> getMessages() {
		return messages;
	}

}
