/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for an audio message
 * in a circle chat. The title is the shared new-message string. The text is the audio format
 * filled with the circle's username and natural name, and tapping opens ChatActivity for that
 * circle. setCircleInfo must run before getContentText or getIntent, since both read circleInfo.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.type.CircleInfo;
import com.mygolfs.R;

public class AudioForMsgNotificationBuilder extends SystemNotificationBuilderBase {

    private CircleInfo circleInfo;

    public AudioForMsgNotificationBuilder(Context context) {
        super(context);
    }

    public AudioForMsgNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public AudioForMsgNotificationBuilder setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected String getContentText() {
        // The format arguments go in order: username first, then natural name.
        return String.format(getContext().getString(R.string.noti_private_message_audio_format),
            circleInfo.getUsername(), circleInfo.getNaturalName());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // ChatActivity receives the circle's natural name as friend_name and its id as circle_id.
        intent.putExtra("friend_name", circleInfo.getNaturalName());
        intent.putExtra("circle_id", circleInfo.getId());

        return intent;
    }
}
