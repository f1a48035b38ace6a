/*
 * Removes a friend from the XMPP roster in the background behind a deleting dialog. On success it
 * cancels notifications and marks the stored identity as no longer a friend. When the connection
 * is missing or not authenticated, it restarts the notification service and reports failure
 * through isSuccess rather than an exception, so onExecuteOk runs either way.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

public class RemoveFriendTask extends FoxflyBusyTask<Context> {
	private IdentityInfo identityInfo;
	private XMPPConnection connection;
	private boolean isSuccessed = true;

	public RemoveFriendTask(Context context, IdentityInfo identityInfo) {
		super(context, R.string.deleting);
		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = LaijiaoliuApp.getXmppConnection();
		if (null != connection && connection.isAuthenticated()) {
			Roster roster = connection.getRoster();
			if (null != roster) {
				remove(roster);
			}
		} else {
			isSuccessed = false;
			LaijiaoliuApp.getNotificationManager().startNotificationService();
		}
	}

	public boolean isSuccess() {
		return isSuccessed;
	}

	 /**
	 *删除好友
	 *@param roster 
	 */
	private void remove(Roster roster) {
	    // The catch clears isSuccessed before the finally block runs, so the notification and
	    // database updates happen only after a removal that threw nothing.
	    try {
            roster.removeEntry(roster.getEntry(ApplicationUtil.getXmppConnectionUserName(identityInfo.getUserId())));
        } catch (Exception e) {
            isSuccessed = false;
            return;
        } finally {
            if (isSuccessed) {
                ApplicationUtil.getNotificationService().cancelAll();
                identityInfo.setFriend(0);
                LaijiaoliuApp.finalDb.update(identityInfo, "userId = " + identityInfo.getUserId());
            }
        }
	}
}
