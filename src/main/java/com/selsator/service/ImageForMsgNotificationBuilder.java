/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for an image message
 * in a circle chat. It mirrors the audio builder but uses the image format string. setCircleInfo
 * must run before getContentText or getIntent, since both read circleInfo. Tapping opens
 * ChatActivity with the circle's name and id.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.type.CircleInfo;
import com.mygolfs.R;

public class ImageForMsgNotificationBuilder extends SystemNotificationBuilderBase {

    private CircleInfo circleInfo;

    public ImageForMsgNotificationBuilder(Context context) {
        super(context);
    }

    public ImageForMsgNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public ImageForMsgNotificationBuilder setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected String getContentText() {
        // The format arguments go in order: the circle's username, then its natural name.
        return String.format(getContext().getString(R.string.noti_private_message_image_format),
            circleInfo.getUsername(), circleInfo.getNaturalName());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra("friend_name", circleInfo.getNaturalName());
        intent.putExtra("circle_id", circleInfo.getId());

        return intent;
    }
}
