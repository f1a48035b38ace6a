/*
 * Holder for a friend request row. It inflates the layout once, keeps the name and description
 * texts and both buttons, and tags the row with itself so an adapter reuses it through getTag().
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Inflates one friend request row (name, description, accept and ignore buttons).
 */
public class FriendRequestViewHolder {
	public View view;
	public TextView nameText;
	public TextView descText;
	public Button acceptButton;
	public Button ignoreButton;

	public FriendRequestViewHolder(Context context) {
		view = View.inflate(context, R.layout.friend_request_item, null);
		nameText = (TextView) view.findViewById(R.id.friend_request_name);
		descText = (TextView) view.findViewById(R.id.friend_request_desc);
		acceptButton = (Button) view.findViewById(R.id.friend_request_accept);
		ignoreButton = (Button) view.findViewById(R.id.friend_request_ignore);
		// Without this tag, a reused row could not lead back to its buttons.
		view.setTag(this);
	}
}
