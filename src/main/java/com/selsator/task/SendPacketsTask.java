/*
 * Replays packets queued on an XMPP connection: messages are sent and subscribe presences become
 * roster entries. On success, every packet that did not fail is removed from the connection's
 * queue. Failed packets stay queued, and each failure starts the notification service for a later
 * attempt.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class SendPacketsTask extends LaijiaoliuTask<Context> {
	private List<Packet> packets;
	private XMPPConnection xmppConnection;
	private List<Packet> failedPackets = new ArrayList<Packet>();


	public SendPacketsTask(Context context, List<Packet> packets, XMPPConnection xmppConnection) {
		super(context);
		this.packets = packets;
		this.xmppConnection = xmppConnection;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		for (Packet mPacket : packets) {
			if (mPacket instanceof Message) {
				try {
					xmppConnection.sendPacket((Message) mPacket);
				} catch (Exception e) {
					failedPackets.add(mPacket);
					LaijiaoliuApp.getInstance();
					LaijiaoliuApp.getNotificationManager().startNotificationService();
				}
			} else if (mPacket instanceof Presence) {
				// Presences of other types, and packets that are neither Message nor Presence, are
				// neither sent nor recorded as failed, so onExecuteOk removes them too.
				if (((Presence) mPacket).getType() == Presence.Type.subscribe) {
					Roster roster = xmppConnection.getRoster();
					try {
						roster.createEntry(((Presence) mPacket).getFrom(), null, ((Presence) mPacket).getIdentityId(),
								((Presence) mPacket).getTo(), ((Presence) mPacket).getStatus(), null);
					} catch (Exception e) {
						failedPackets.add(mPacket);
						LaijiaoliuApp.getInstance();
						LaijiaoliuApp.getNotificationManager().startNotificationService();
					}
				}
			}
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Example: packets [m1, p1, p2] with m1 failing gives donePackets [p1, p2]; these are
		// removed from the queue while m1 remains.
		List<Packet> donePackets = new ArrayList<Packet>(packets);
		donePackets.removeAll(failedPackets);
		xmppConnection.getPackets().removeAll(donePackets);
	}
}
