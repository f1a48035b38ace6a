/*
 * Fetches the user's conversations from the fixed conversation endpoint and maps the JSON to
 * MessageInfos through FastJsonPlugin. Both overloads send identical paging values and differ only
 * in the listener given to excute.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.Conversations;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.listener.NetStatusHttpListener;
import com.selsator.android.group.model.MessageInfos;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.selsator.android.group.widget.INetStatus;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

/**
 * 查询所有Conversation
 */
public class QueryConversationApi extends
		AbstractReqeust<Conversations, MessageInfos> {

	public static String conversation = "https://backend.example/server_api/message/conversations";

	public QueryConversationApi() {
		super(conversation);
	}

	public void queryMyConversation(INetStatus net,
			HttpListener<MessageInfos> listener) {
		Conversations s = (Conversations) parameter;
		// Paging is hard-coded: paged "true", page index 0 and page count 100, so these methods
		// can only ask for that first page.
		s.setPage_count(100);
		s.setPaged("true");
		s.setPage_index(0);
		// The INetStatus goes into NetStatusHttpListener along with the listener; the other
		// overload skips that wrapper and takes a BaseHttpListener as is.
		excute(new NetStatusHttpListener(net, listener));
	}
	
	public void queryMyConversation(
			BaseHttpListener<MessageInfos> listener) {
		Conversations s = (Conversations) parameter;
		s.setPage_count(100);
		s.setPaged("true");
		s.setPage_index(0);
		excute(listener);
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, MessageInfos> createParser(
			BaseHttpParameter parameter) {
		return new FastJsonPlugin<BaseHttpParameter, MessageInfos>(parameter, MessageInfos.class);
	}

}
