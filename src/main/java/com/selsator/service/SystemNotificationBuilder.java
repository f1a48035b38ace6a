/*
 * Contract for objects that produce a finished Android Notification through create().
 */
package com.selsator.service;

import android.app.Notification;

public interface SystemNotificationBuilder
{
    public Notification create();
}
