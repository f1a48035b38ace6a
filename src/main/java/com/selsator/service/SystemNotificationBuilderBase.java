/*
 * Template for message notifications. create() assembles a Notification from overridable hooks for
 * the icon, ticker, title, text and flags, plus the abstract getIntent(), which decides the screen
 * that a tap opens. A custom sound is attached only when the sound preference is on, throttled by
 * a timestamp kept in PreferencesUtil. The old public Notification fields are filled first. The
 * object is then handed to Notification.Builder.recoverBuilder, which adds the title, the text and
 * a PendingIntent before building.
 */
package com.selsator.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.ContextProvider;
import com.mygolfs.R;

public abstract class SystemNotificationBuilderBase implements SystemNotificationBuilder, ContextProvider
{
    private Context  context;
    private CharSequence contentText;

    public SystemNotificationBuilderBase(Context context, CharSequence text)
    {
        this.context = context;
        this.contentText = text;
    }

    public SystemNotificationBuilderBase(Context context)
    {
        this(context, null);
    }

    /**
     * The text resource is resolved immediately, so context must be non-null when this constructor
     * runs.
     */
    public SystemNotificationBuilderBase(Context context, int textId)
    {
        this(context, context.getString(textId));
    }

    protected String getContentTitle()
    {
        return getContext().getString(R.string.new_message);
    }

    protected CharSequence getContentText()
    {
        return contentText;
    }

    protected int getIcon()
    {
        return R.drawable.icon_02;
    }

    protected int getFlags()
    {
        return Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Defaults to the content text, so a subclass that overrides getContentText changes the ticker
     * as well.
     */
    protected CharSequence getTickerText()
    {
        return getContentText();
    }

    @Override
    public Notification create()
    {
        Notification noti = new Notification();
        noti.icon = getIcon();
        noti.tickerText = getTickerText();
        if (PreferencesUtil.isMessageSoundEnabled())
        {
            Long last_time = PreferencesUtil.getMessageSoundPlayTime();
            long curmillis = System.currentTimeMillis();
            // play the sound at most once per second
            if((curmillis - last_time) > 1000){
                noti.sound = Uri.parse("android.resource://com.mygolfs/" + R.raw.play);
                // Clearing defaults keeps the system default sound and vibration from replacing
                // the custom sound.
                noti.defaults = 0;
                PreferencesUtil.setMessageSoundPlayTime(curmillis);
            }
            
        }
        noti.flags = this.getFlags();
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal share one
        // PendingIntent. A newer notification's extras replace those of an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, this.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        return Notification.Builder.recoverBuilder(context, noti).setContentTitle(this.getContentTitle())
                .setContentText(this.getContentText()).setContentIntent(contentIntent).build();
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    abstract protected Intent getIntent();
}
