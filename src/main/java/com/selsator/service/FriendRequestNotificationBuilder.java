/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for an incoming
 * friend request. setUserId, despite its name, takes the requester's identity and an optional tip
 * message. The text names the requester and appends the tip when one is given. Tapping opens
 * NewRelationActivity with no extras.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsator.android.activity.NewRelationActivity;
import com.selsator.android.util.ResourceUtil;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

public class FriendRequestNotificationBuilder extends SystemNotificationBuilderBase {

    private String tip;
    private IdentityInfo identityInfo;

    public FriendRequestNotificationBuilder(Context context) {
        super(context);
    }

    public FriendRequestNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public FriendRequestNotificationBuilder setUserId(IdentityInfo identityInfo, String tip) {
        this.identityInfo = identityInfo;
        this.tip = tip;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return ResourceUtil.getString(R.string.noti_new_friend_request);
    }

    @Override
    protected String getContentText() {
        String format = ResourceUtil.getString(R.string.noti_friend_request_content_format);
        String contentText = String.format(format, identityInfo.getDisplayName());
        // TextUtils.isEmpty treats both null and "" as empty, so those leave the text unchanged.
        // For example, a tip of hi adds a new line holding "hi" in double quotes below the
        // formatted sentence.
        if (!TextUtils.isEmpty(tip)) {
            contentText = contentText + "\n" + "\"" + tip + "\"";
        }

        return contentText;
    }

    @Override
    protected Intent getIntent() {
        return new Intent(getContext(), NewRelationActivity.class);
    }
}
