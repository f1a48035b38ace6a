/*
 * Stops the notification service on a background thread with no dialog; LogoutTask starts this
 * task after a successful logout.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;

public class StopServiceTask extends LaijiaoliuTask<Context> {

    public StopServiceTask(Context context) {
        super(context);
    }

    @Override
    protected void onExecute() throws FoxflyException {
        LaijiaoliuApp.getNotificationManager().stopNotificationService();
    }

}
