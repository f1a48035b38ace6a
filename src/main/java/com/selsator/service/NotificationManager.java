/*
 * Wraps a Context to start and stop NotificationService through a single Intent built once in the
 * constructor. The start and stop methods are synchronized on the manager, so concurrent callers
 * run one at a time. startNotificationService returns true whenever startService does not throw,
 * because startService's result is never checked. stopNotificationService returns what stopService
 * reports, and false if that call throws.
 */
package com.selsator.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selsator.ui.utils.ContextProvider;

public class NotificationManager implements ContextProvider
{
    private Context                   context;
    private Intent                    serviceIntent;

    public NotificationManager(Context context)
    {
        this.context = context;
        this.serviceIntent = new Intent(this.context, NotificationService.class);
    }

    public synchronized boolean startNotificationService()
    {
        System.out.println("startNotificationService");
        this.context.startService(serviceIntent);
        return true;
    }

    public synchronized boolean stopNotificationService()
    {
        boolean isStoped = false;

        try
        {
            isStoped = this.context.stopService(this.serviceIntent);
        }
        catch (Exception e)
        {
            // ignored, reported as not stopped
        }

        return isStoped;
    }

    /**
     * Stops nothing and returns false on every call.
     */
    public synchronized boolean stopLocationPollerService()
    {

        return false;
    }

    @Override
    public Context getContext()
    {
        return this.context;
    }

    /**
     * Both callbacks are empty, so a binding made with this connection reacts to neither
     * connection nor disconnection.
     */
    class NotificationServiceConnection implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }
    }
}
