/*
 * Builds the notification shown when a private chat message carries an image. Unlike the text
 * variant it has no body, only the sender. The base class's create() reads the title, the text and
 * an Intent to ChatActivity. The text is a format resource filled with the sender's display name.
 * The Intent carries the same five sender extras as the text-message builder. setIdentityInfo must
 * be called before create(), since both overrides read identityInfo.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

public class NormalImageForMsgNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;
    public NormalImageForMsgNotificationBuilder(Context context)
    {
        super(context);
    }
    public NormalImageForMsgNotificationBuilder(Context context, String contextText)
    {
        super(context, contextText);
    }
    public NormalImageForMsgNotificationBuilder setIdentityInfo(IdentityInfo identityInfo)
    {
        this.identityInfo = identityInfo;
        return this;
    }

    @Override
    protected String getContentTitle()
    {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected String getContentText()
    {
        // The result is a plain String with no strToImage conversion. The base class's ticker
        // shows this same text.
        return String.format(getContext().getString(R.string.noti_private_normal_message_image_format), identityInfo.getDisplayName());
    }

    @Override
    protected Intent getIntent()
    {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra("friend_user_id", identityInfo.getUserId());
        intent.putExtra("friend_name", identityInfo.getDisplayName());
        intent.putExtra("friend_logo", identityInfo.getMyLogo());
        intent.putExtra("identity_id", identityInfo.getIdentityId());
        intent.putExtra("about_me", identityInfo.getAboutMe());
        return intent;
    }
}
