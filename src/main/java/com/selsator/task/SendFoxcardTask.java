/*
 * Sends a friend request by adding a roster entry for the target user over the XMPP connection,
 * behind a progress dialog. If the connection is down or the roster call throws, handleFriend
 * queues an equivalent subscribe Presence on the connection and starts the notification service so
 * the request can be sent later. Only a missing connection becomes a FoxflyException.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.error.FoxflyException;
import com.selsator.ui.utils.WidgetUtil;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class SendFoxcardTask extends FoxflyBusyTask<Context> {
	private XMPPConnection connection;
	private int userId;
	private String status;
	private int toId;

	public SendFoxcardTask(Context context, int userId, String status, int toId) {
		super(context, R.string.sending_foxcard);
		this.userId = userId;
		this.status = status;
		this.toId = toId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = LaijiaoliuApp.getXmppConnection();
		// A connection that is connected but not authenticated also takes the queuing path.
		if (null != connection && connection.isConnected() && connection.isAuthenticated()) {
			Roster roster = connection.getRoster();
			if (null != roster) {
				try {
					roster.createEntry(ApplicationUtil.getXmppConnectionUserName(userId), null, null, String.valueOf(toId), status, null);
				} catch (Exception e) {
					e.printStackTrace();
					handleFriend();
				}
			}
		} else {
			handleFriend();
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// connection is non-null here, because a null connection makes handleFriend throw and the
		// task then ends in onExecuteFailed.
		XMPPUtil.resetTimer(connection);
		WidgetUtil.ToastMessage(getContext(), R.string.foxcard_send_ok);
	}


	/**
	 * 创建通知包
	 *@param from -userId
	 *@param to -identityId
	 *@param myIdentityId
	 *@return Presence 通知包
	 */
	private Presence createPresence(int from, int to, String myIdentityId) {
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setFrom(ApplicationUtil.getXmppConnectionUserName(from));
		// A to of 0 leaves the packet without a recipient.
		if (0 != to) {
			presence.setTo(String.valueOf(to));
		}
		presence.setIdentityId(myIdentityId);
		presence.setStatus(status);
		return presence;
	}


	/**
	 *缓存好友请求并启动通知服务
	 */
	private void handleFriend() throws FoxflyException {
		if (null == connection) {
			LaijiaoliuApp.getNotificationManager().startNotificationService();
			throw new FoxflyException(
					"send foxcard failure");
		}
		// SendPacketsTask later replays this packet as a roster createEntry call built from its
		// from, identity id, to and status.
		connection.addPacket(createPresence(userId, toId, null));
		LaijiaoliuApp.getNotificationManager().startNotificationService();
	}

}
