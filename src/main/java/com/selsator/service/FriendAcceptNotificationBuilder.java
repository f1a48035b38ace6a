/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for an accepted
 * friend request. Title and format strings come from ResourceUtil rather than the builder's
 * context. The text names the accepting identity, and tapping opens ConversationListActivity
 * carrying user_id. setUserIdentity must run before getContentText, which dereferences
 * identityInfo.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ConversationListActivity;
import com.selsator.android.util.ResourceUtil;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

public class FriendAcceptNotificationBuilder extends SystemNotificationBuilderBase {

    /**
     * Stays 0 if setUserIdentity is never called, and then 0 is what is sent as user_id.
     */
    private int userId;
    private IdentityInfo identityInfo;

    public FriendAcceptNotificationBuilder(Context context) {
        super(context);
    }

    public FriendAcceptNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public FriendAcceptNotificationBuilder setUserIdentity(int userId, IdentityInfo identityInfo) {
        this.userId = userId;
        this.identityInfo = identityInfo;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return ResourceUtil.getString(R.string.noti_new_friend_accept);
    }

    @Override
    protected String getContentText() {
        // The format takes a single argument, the identity's display name.
        return String.format(ResourceUtil.getString(R.string.noti_friend_accept_content_format),
            identityInfo.getDisplayName());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ConversationListActivity.class);
        intent.putExtra("user_id", userId);

        return intent;
    }
}
