/*
 * Fills in the title, text and intent hooks of SystemNotificationBuilderBase for a friend's post.
 * Both setMessageInfo and setMessage write the same messageBody field, so the last call wins. The
 * body is shown as given, and it is null if neither setter ran. Tapping opens
 * FriendsGroupStatusActivity with no extras.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.mygolfs.R;

public class FridendSpeakNotificationBuilder extends SystemNotificationBuilderBase {

    private String messageBody;

    public FridendSpeakNotificationBuilder(Context context) {
        super(context);
    }

    public FridendSpeakNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public FridendSpeakNotificationBuilder setMessageInfo(String info) {
        this.messageBody = info;

        return this;
    }

    public FridendSpeakNotificationBuilder setMessage(String messageBody) {
        this.messageBody = messageBody;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected CharSequence getContentText() {
        // No formatting is applied, so the notification text is exactly the string passed to
        // either setter.
        return messageBody;
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), FriendsGroupStatusActivity.class);

        return intent;
    }
}
