/*
 * Builds a notification from a conversation's MessageInfo, choosing the text by message kind and
 * by whether a group is attached. getContentText strips a header marker from the latest message
 * body, then checks TextUtil for an image or audio body. Those two kinds get a fixed description,
 * while other bodies are embedded and passed through FileUtil.strToImage. getIntent picks
 * ChatActivity extras by info.getType(): 0 for single chat, 1 for group chat. setMessageInfo must
 * run first, since both hooks dereference info.
 */
package com.selsator.service;

import android.content.Context;
import android.content.Intent;

import com.selsator.android.activity.ChatActivity;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.util.FileUtil;
import com.selsator.android.util.TextUtil;
import com.mygolfs.R;

public class MessageInfoNotificationBuilder extends SystemNotificationBuilderBase {

    private MessageInfo info;
    private String messageBody;

    public MessageInfoNotificationBuilder(Context context) {
        super(context);
    }

    public MessageInfoNotificationBuilder(Context context, String tickerText) {
        super(context, tickerText);
    }

    public MessageInfoNotificationBuilder setMessageInfo(MessageInfo info) {
        this.info = info;

        return this;
    }

    public MessageInfoNotificationBuilder setMessage(String messageBody) {
        this.messageBody = messageBody;

        return this;
    }

    @Override
    protected String getContentTitle() {
        return getContext().getString(R.string.new_message);
    }

    @Override
    protected CharSequence getContentText() {

        // Requires a latest message with a non-null body, because startsWith is called on it
        // directly.
        String message = info.getLatest_message().getBody();
        if (message.startsWith("@__header__@")) {
            // replace removes every occurrence of the marker, not only the leading one. For
            // example, "@__header__@hi" becomes "hi".
            message = message.replace("@__header__@", "");
        }
        // Image and audio bodies never appear in the text; only the else branch embeds the message
        // itself.
        if (TextUtil.isValidMsgImage(message)) {
            if (info.getGroupInfo() != null) {
                // For groups, the two-argument image format gets the group's natural name for both
                // slots.
                return String.format(
                    getContext().getString(R.string.noti_private_message_image_format), info
                        .getGroupInfo().getNatural_name(), info.getGroupInfo().getNatural_name());
            } else {
                // Without a group, the one-argument format names only the sender's display name.
                return String.format(
                    getContext().getString(
                        R.string.noti_private_normal_message_image_format), info.getUser()
                        .getDisplayName());
            }
        } else if (TextUtil.isValidMsgAudio(message)) {
            if (info.getGroupInfo() != null) {
                // Follows the same pattern as the image case: the group name fills both slots when
                // a group is attached, and otherwise the sender's display name is used.
                return String.format(
                    getContext().getString(R.string.noti_private_message_audio_format), info
                        .getGroupInfo().getNatural_name(), info.getGroupInfo().getNatural_name());
            } else {
                return 
                    String.format( getContext().getString(R.string.noti_private_normal_message_audio_format),
                                    info.getUser().getDisplayName());
            }
        } else {
            if (info.getGroupInfo() != null) {
                // The group text format takes the sender's display name, the group's natural name
                // and the stripped body, in that order.
                return FileUtil.strToImage(
                    String.format(getContext().getString(R.string.noti_private_message_format),
                        info.getUser().getDisplayName(), info.getGroupInfo().getNatural_name(),
                        message), getContext());
            } else {
                // The single-chat text format takes the sender's display name and the stripped
                // body.
                return FileUtil.strToImage(
                    String.format(
                        getContext().getString(R.string.noti_private_normal_message_format),
                        info.getUser().getDisplayName(), message), getContext());
            }
        }
    }

    @Override
    protected Intent getIntent() {
        // For types other than 0 and 1, this bare ChatActivity intent is returned with no extras.
        Intent intent = new Intent(getContext(), ChatActivity.class);
        switch (info.getType()) {
            // single chat
            case 0: {
                // Case 0 replaces the default intent with a new one for the same activity, so no
                // extras carry over.
                intent = new Intent(getContext(), ChatActivity.class);
                // The whole MessageInfo is passed as conversation_info, alongside the separate
                // user fields.
                intent.putExtra("conversation_info", info);
                // with_id is narrowed to int before being stored as friend_user_id.
                intent.putExtra("friend_user_id", (int) info.getWith_id());
                intent.putExtra("friend_name", info.getUser().getDisplayName());
                intent.putExtra("friend_logo", info.getUser().getMyLogo());
                intent.putExtra("identity_id", (int) (info.getUser().getIdentityId()));
                intent.putExtra("about_me", info.getUser().getAboutMe());
                break;
            }

            // group chat
            case 1: {

                // Case 1 adds extras to the default intent. It needs getGroupInfo to be non-null,
                // because the group's count, id, name and logo are read below.
                intent.putExtra("friend_name", info.getUser().getDisplayName());
                intent.putExtra("friend_logo", info.getUser().getMyLogo());
                intent.putExtra("about_me", info.getUser().getAboutMe());
                intent.putExtra("identity_id", (int) (info.getUser().getIdentityId()));
                intent.putExtra("users_count", info.getGroupInfo().getNow_users());
                // The group id is narrowed to int and stored under the same circle_id key that the
                // circle-based builders use.
                intent.putExtra("circle_id", (int) info.getGroupInfo().getId());
                intent.putExtra("circle_name", info.getGroupInfo().getNatural_name());
                intent.putExtra("circle_logo", info.getGroupInfo().getLogo());
                break;
            }

            default:
                break;
        }

        return intent;
    }
}
