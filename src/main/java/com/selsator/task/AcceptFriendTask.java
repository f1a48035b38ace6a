/*
 * Answers another user's XMPP subscription request on the app's shared connection. If the
 * connection is authenticated, accepting sends a subscribed presence to that user's XMPP name and
 * adds them to the roster; declining sends unsubscribed. With no authenticated connection, or when
 * accepting throws, the task marks itself unauthenticated and starts the notification service.
 * Callers can then read isAuthenticated. In onExecuteOk the XMPP timer is reset and notification 7
 * is cancelled unless acceptance failed.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.error.FoxflyException;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class AcceptFriendTask extends FoxflyBusyTask<Context>
{
	private IdentityInfo	identityInfo;
	private boolean			accept;
	/**
	 * Starts true and is only ever set to false.
	 */
	private boolean			isAuthenticated	= true;
	private boolean			acceptFailed	= false;
	private XMPPConnection	connection;

	public AcceptFriendTask(Context context, IdentityInfo identityInfo, boolean accept)
	{
		super(context, R.string.processing_friend_request);
		this.identityInfo = identityInfo;
		this.accept = accept;
	}

	@Override
	protected void onExecute() throws FoxflyException
	{
		connection = LaijiaoliuApp.getXmppConnection();
		if (connection != null && connection.isAuthenticated())
		{
			if (accept)
			{
				Presence acceptResponse = new Presence(Presence.Type.subscribed);
				acceptResponse.setTo(ApplicationUtil.getXmppConnectionUserName(identityInfo.getUserId()));
				Roster roster = connection.getRoster();
				try
				{
					connection.sendPacket(acceptResponse);
					// The roster entry is created with no name and no groups.
					roster.createEntry(ApplicationUtil.getXmppConnectionUserName(identityInfo.getUserId()), null, null);
				}
				catch (Exception e)
				{
					acceptFailed = true;
					isAuthenticated = false;
					LaijiaoliuApp.getNotificationManager().startNotificationService();
				}
			}
			else
			{
				Presence ignoreResponse = new Presence(Presence.Type.unsubscribed);
				ignoreResponse.setTo(ApplicationUtil.getXmppConnectionUserName(identityInfo.getUserId()));
				// This send is outside any try, so an exception here propagates out of onExecute
				// instead of setting the failure flags.
				connection.sendPacket(ignoreResponse);
			}
		}
		else
		{
			isAuthenticated = false;
			LaijiaoliuApp.getNotificationManager().startNotificationService();
		}
	}

	@Override
	protected void onExecuteOk()
	{
		super.onExecuteOk();
		XMPPUtil.resetTimer(connection);
		if (!acceptFailed)
		{
			// acceptFailed is set only by an exception in the accept branch, so notification 7 is
			// also cancelled after a decline.
			ApplicationUtil.getNotificationService().cancel(7);
		}
	}

	public boolean isAuthenticated()
	{
		return isAuthenticated;
	}
}
