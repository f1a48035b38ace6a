/*
 * Calls the service provider's editPassword with the new password first and the old password
 * second, matching the constructor's argument order. R.string.waiting is passed to the busy-task
 * base. Any FoxflyException from the provider propagates out of onExecute.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.mygolfs.R;

public class EditPasswordTask extends FoxflyBusyTask<Context>
{
    private String password;
    private String oldpass;
    public EditPasswordTask(Context context, String password, String oldPass)
    {
        super(context, R.string.waiting);
        this.password = password;
        this.oldpass = oldPass;
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        LaijiaoliuApp.getServiceProvider().editPassword(this.password,this.oldpass);
    }
}
