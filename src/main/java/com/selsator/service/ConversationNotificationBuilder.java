/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for a text message in
 * a circle chat. SetCircleInfo, written with a capital S, supplies the circle, and setMessage
 * supplies the body. Both setters return this so that calls can be chained. The text combines
 * username, natural name and body, then goes through FileUtil.strToImage. The intent opens
 * ChatActivity with the same two extras as the other circle builders.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.android.util.FileUtil;
import com.selsator.type.CircleInfo;
import com.mygolfs.R;

public class ConversationNotificationBuilder extends SystemNotificationBuilderBase {

    private CircleInfo circleInfo;
    private String messageBody;

    public ConversationNotificationBuilder(Context context) {
        super(context);
    }

    public ConversationNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public ConversationNotificationBuilder SetCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;

        return this;
    }

    public ConversationNotificationBuilder setMessage(String messageBody) {
        this.messageBody = messageBody;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected CharSequence getContentText() {
        // The format gets three arguments in order: username, natural name and the message body. A
        // null body is formatted as the text "null".
        String value =
                String.format(getContext().getString(R.string.noti_private_message_format),
                    circleInfo.getUsername(), circleInfo.getNaturalName(), messageBody);

        // Returned as the CharSequence from FileUtil.strToImage rather than the formatted String,
        // which is why this override widens the return type.
        return FileUtil.strToImage(value, getContext());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra("friend_name", circleInfo.getNaturalName());
        intent.putExtra("circle_id", circleInfo.getId());

        return intent;
    }
}
