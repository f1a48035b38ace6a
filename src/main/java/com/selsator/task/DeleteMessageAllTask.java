/*
 * Calls the service provider's deleteMessageAll for one user id and passes R.string.deleting to
 * the busy-task base. Any FoxflyException from the provider propagates out of onExecute.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.mygolfs.R;

public class DeleteMessageAllTask extends FoxflyBusyTask<Context>
{
    private int userId;
    public DeleteMessageAllTask(Context context, int userId)
    {
        super(context, R.string.deleting);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        LaijiaoliuApp.getServiceProvider().deleteMessageAll(userId);
    }
}
