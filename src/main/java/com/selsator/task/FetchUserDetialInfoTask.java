/*
 * Fetches a user's detail record from the service provider by identity id inside onExecute.
 * getUser returns null until that call completes, and afterwards returns whatever the provider
 * returned.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.UserDetailInfo;

public class FetchUserDetialInfoTask extends LaijiaoliuTask<Context>
{
    private int identityId;
    private UserDetailInfo user;

    public FetchUserDetialInfoTask(Context context, int identityId)
    {
        super(context);

        this.identityId = identityId;
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        this.user = LaijiaoliuApp.getServiceProvider().getUserDetailInfoByIdentityId(this.identityId);
    }

    public UserDetailInfo getUser()
    {
        return this.user;
    }
}
