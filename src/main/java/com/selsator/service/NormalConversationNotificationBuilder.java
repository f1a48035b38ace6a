/*
 * Builds the notification shown for a new text message in a private chat. A caller sets the
 * sender's IdentityInfo and the message body through the chainable setters. The base class's
 * create() then pulls the title, the text and the tap Intent from the overrides here. The text
 * fills a format resource with the sender's display name and the body, then passes it through
 * FileUtil.strToImage. The Intent opens ChatActivity with the sender's details as extras.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.android.util.FileUtil;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

public class NormalConversationNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;
    private String       messageBody;

    public NormalConversationNotificationBuilder(Context context)
    {
        super(context);
    }

    /**
     * The stored contextText is never shown, because getContentText is overridden. The base
     * class's ticker also calls getContentText, so the ticker shows the same formatted text.
     */
    public NormalConversationNotificationBuilder(Context context, String contextText)
    {
        super(context, contextText);
    }

    public NormalConversationNotificationBuilder setIdentityInfo(IdentityInfo identityInfo)
    {
        this.identityInfo = identityInfo;
        return this;
    }

    public NormalConversationNotificationBuilder setMessage(String body)
    {
        this.messageBody = body;
        return this;
    }

    @Override
    protected String getContentTitle()
    {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected CharSequence getContentText()
    {
        // identityInfo must be set before create() runs, since this line and getIntent both
        // dereference it. The format receives the display name first and the body second.
        return FileUtil.strToImage(String.format(getContext().getString(R.string.noti_private_normal_message_format), identityInfo.getDisplayName(), messageBody),getContext());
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
