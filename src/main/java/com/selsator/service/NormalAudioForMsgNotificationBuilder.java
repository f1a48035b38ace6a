/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for an audio message
 * in a one-to-one chat. The text names only the sender through the normal audio format. Tapping
 * opens ChatActivity with the sender's user id, name, logo, identity id and about-me text.
 * setIdentityInfo must run before getContentText or getIntent, which both dereference
 * identityInfo.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

public class NormalAudioForMsgNotificationBuilder extends SystemNotificationBuilderBase {

    private IdentityInfo identityInfo;

    public NormalAudioForMsgNotificationBuilder(Context context) {
        super(context);
    }

    public NormalAudioForMsgNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public NormalAudioForMsgNotificationBuilder setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected String getContentText() {
        // A single-argument format that is filled with the sender's display name.
        return String.format(
            getContext().getString(R.string.noti_private_normal_message_audio_format),
            identityInfo.getDisplayName());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // Unlike MessageInfoNotificationBuilder, the user id and identity id are stored without an
        // int cast. Their extra types therefore follow whatever the IdentityInfo getters return.
        intent.putExtra("friend_user_id", identityInfo.getUserId());
        intent.putExtra("friend_name", identityInfo.getDisplayName());
        intent.putExtra("friend_logo", identityInfo.getMyLogo());
        intent.putExtra("identity_id", identityInfo.getIdentityId());
        intent.putExtra("about_me", identityInfo.getAboutMe());

        return intent;
    }
}
