/*
 * View holder for a conversation row. The constructor inflates conversation_item once, looks up
 * its five child views and stores itself as the row's tag. An adapter can then reuse a row by
 * reading getTag() instead of searching its views again.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Inflates one conversation row (avatar, name, last message, time, unread count) and keeps its
 * views.
 */
public class ConversationHolder {
	public View view;
	public ImageView userLogo;
	public TextView msgCount;
	public TextView textTime;
	public TextView textLastMsg;
	public TextView textNickName;

	public ConversationHolder(Context context) {
		// With no parent, the layout root's own layout params are not applied at inflation.
		view = View.inflate(context, R.layout.conversation_item, null);
		userLogo = (ImageView) view.findViewById(R.id.conversation_user_logo);
		msgCount = (TextView) view.findViewById(R.id.conversation_msg_count);
		textTime = (TextView) view.findViewById(R.id.conversation_time);
		textLastMsg = (TextView) view.findViewById(R.id.conversation_last_msg);
		textNickName = (TextView) view.findViewById(R.id.conversation_nick_name);
		// The tag is how a recycled row leads back to this holder.
		view.setTag(this);
	}
}
