/*
 * Fetches the identity records for one user id in the background. Once back on the UI thread, it
 * keeps the first record as the main identity, and the full list stays available through getUsers.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.IdentityInfo;

import java.util.List;

public class FetchUserIdentityTask extends LaijiaoliuTask<Context> {
    private String userId;
    private IdentityInfo user;
    private List<IdentityInfo> users;

    public FetchUserIdentityTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        users = LaijiaoliuApp.getServiceProvider().getUserIdentity(userId);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // An empty result leaves user null, so getUserIdentity then returns null.
        if(users.size()>0){
            user = users.get(0);
        }
    }

    public IdentityInfo getUserIdentity() {
        return user;
    }

    public List<IdentityInfo> getUsers() {
        return users;
    }
}
