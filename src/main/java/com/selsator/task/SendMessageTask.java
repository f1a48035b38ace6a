/*
 * Sends one chat or group-chat message over the XMPP connection. The packet is built in the
 * constructor, so getSerialId is usable before execute and matches the packet id. A send that
 * throws queues the packet on the connection for later and still counts as success. A missing or
 * unauthenticated connection starts the notification service and fails the task without logging.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.error.FoxflyException;
import com.selsator.ui.utils.XMPPUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class SendMessageTask extends LaijiaoliuTask<Context> {
	private XMPPConnection connection;
	private int userId;
	private String body;
	private String seridlId;
	private Message sentMessage;
	private boolean isGroup;


	/**
	 * 发送信息
	 *@param context 
	 *@param userId -userId
	 *@param body -消息内容
	 *@param serialId 
	 *@param isGroup 是否是群聊
	 */
	public SendMessageTask(Context context, int userId, String body, String serialId, boolean isGroup) {
		super(context);
		this.userId = userId;
		this.body = body;
		// A null serialId gets a random one, so every message carries a packet id.
		this.seridlId = null == serialId ? TextUtil.getRandomString() : serialId;
		this.isGroup = isGroup;
		initMessage();
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = LaijiaoliuApp.getXmppConnection();
		if (null != connection) {
			if (null != connection && connection.isAuthenticated()) {
				try {
					connection.sendPacket(sentMessage);
				} catch (Exception e) {
					connection.addPacket(sentMessage);
					LaijiaoliuApp.getNotificationManager().startNotificationService();
				}
			} else {
				LaijiaoliuApp.getNotificationManager().startNotificationService();
				throw new FoxflyException(
						"send message failure");
			}
		} else {
			LaijiaoliuApp.getNotificationManager().startNotificationService();
			throw new FoxflyException(
					"send message failure");
		}
	}

	@Override
	protected boolean isToastException() {
		return false;
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Also runs after a queued send, since that path throws no FoxflyException.
		XMPPUtil.resetTimer(connection);
	}

	public String getSerialId() {
		return seridlId;
	}

	/**
	 * 生成消息
	 */
	private void initMessage() {
		// Group messages are addressed by group name and one-to-one messages by user name, both
		// derived from userId.
		if (isGroup) {
			sentMessage = new Message(ApplicationUtil.getXmppConnectionGroupName(userId), Message.Type.groupchat);
		} else {
			sentMessage = new Message(ApplicationUtil.getXmppConnectionUserName(userId), Message.Type.chat);
		}
		sentMessage.setBody(body);
		sentMessage.setPacketID(seridlId);
	}
}
