/*
 * Represents one chat message, either bound from JSON through the annotated setters or built
 * locally for sending by getSendMessage. When no explicit value was set, several getters derive
 * values from the body text. TextUtil parses the image link, audio link and voice duration, and
 * FileUtil supplies the GIF resource id using the application context. An explicit non-null or
 * non-zero value always takes precedence over the body. The send time accepts a string, a
 * millisecond count or a Date, and an empty or zero value falls back to the current time.
 */
package com.selsator.type;

import android.text.TextUtils;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.FileUtil;
import com.selsator.android.util.TextUtil;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class MessageInfo implements Serializable {
	private static final long serialVersionUID = -4805226424210617371L;

	private int messageId;
	private Date sendTime;
	private String direction;
	private String type;
	private String subject;
	private String body;
	private int conversationId;

	private String imageLink;
	private int gifImageRes;
	private String audioLink;
	private long chatVoiceTime;
	private String serialId;

	private String userLogo;
	private String userName;

	private String aboutMe;

	private int identityId;

	@Override
	public String toString() {
		return "MessageInfo [messageId=" + messageId + ", sendTime="
				+ sendTime + ", direction=" + direction + ", type=" + type
				+ ", subject=" + subject + ", body=" + body
				+ ", conversationId=" + conversationId + ", imageLink="
				+ imageLink + ", gifImageRes=" + gifImageRes + ", serialId="
				+ serialId + ", chatVoiceTime=" + chatVoiceTime
				+ ", audioLink=" + audioLink + ", userLogo=" + userLogo
				+ ", userName=" + userName + ", aboutMe=" + aboutMe
				+ ", identityId=" + identityId + "]";
	}

	/**
	 * Builds an outgoing message with direction to, a timestamp of now and the caller's serial id.
	 * The ids stay 0 and the type stays null until set.
	 */
	public static final MessageInfo getSendMessage(String content,
			String serialId) {
		MessageInfo myMessage = new MessageInfo();
		myMessage.setBody(content);
		myMessage.setDirection("to");
		myMessage.setSendTime(new Date());
		myMessage.setSerialId(serialId);
		return myMessage;
	}

	public int getMessageId() {
		return messageId;
	}

	@JsonProperty("message_id")
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public Date getSendTime() {
		return sendTime;
	}

	/**
	 * Bound from the JSON key time and read as milliseconds since the epoch; for example, "1500"
	 * gives new Date(1500L). Null or empty means the current time, and a non-numeric string throws
	 * NumberFormatException from the Long constructor.
	 */
	@JsonProperty("time")
	public void setSendTime(String sendTime) {
		if (!TextUtils.isEmpty(sendTime)) {
			this.sendTime = new Date(new Long(sendTime));
		} else {
			this.sendTime = new Date();
		}
	}

	/**
	 * Zero counts as unset and yields the current time; any other value is taken as milliseconds
	 * since the epoch.
	 */
	public void setSendTime(long sendTime) {
		if (sendTime != 0) {
			this.sendTime = new Date(sendTime);
		} else {
			this.sendTime = new Date();
		}
	}

	/**
	 * Stores the given Date as it is, null included, with no fallback to now.
	 */
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getConversationId() {
		return conversationId;
	}

	@JsonProperty("conversation_id")
	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * Returns the explicit link when one is set. Otherwise it returns the URL extracted from the
	 * body if the body passes TextUtil's image check, and null if not. Nothing is cached, so the
	 * body is parsed again on each call.
	 */
	public String getImageLink() {
		return imageLink != null ? imageLink : (body != null
				&& TextUtil.isValidMsgImage(body) ? TextUtil
				.getImageUrl(body) : null);
	}

	/**
	 * Zero means no resource was set, so the body is checked through FileUtil with the application
	 * context: a GIF body yields its resource id, and anything else yields 0. The application
	 * instance must exist when this is called.
	 */
	public int getGifImageRes() {
		return gifImageRes != 0 ? gifImageRes : body != null
				&& FileUtil.isGif(
						LaijiaoliuApp.getInstance().getApplicationContext(),
						body) ? FileUtil.getGifResource(LaijiaoliuApp
				.getInstance().getApplicationContext(), body) : 0;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	/**
	 * Same precedence as getImageLink: the explicit link first, then an audio source taken from a
	 * valid audio body, then null.
	 */
	public String getAudioLink() {
		return audioLink != null ? audioLink : (body != null
				&& TextUtil.isValidMsgAudio(body) ? TextUtil.getAudioSrc(body)
				: null);
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public String getSerialId() {
		return serialId;
	}

	@JsonProperty("serial_id")
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	/**
	 * An explicit duration wins unless it is 0. Otherwise the duration text from an audio body is
	 * parsed as a long, so "12" gives 12. Any exception while parsing leaves the result at 0.
	 */
	public long getChatVoiceTime() {
		long time = 0;
		if (chatVoiceTime != 0) {
			time = chatVoiceTime;
		} else {
			if (body != null && TextUtil.isValidMsgAudio(body)) {
				try {
					time = Long.parseLong(TextUtil.getAudioDuration(body));
				} catch (Exception ex) {

				}
			}
		}
		return time;
	}

	public void setChatVoiceTime(long chatVoiceTime) {
		this.chatVoiceTime = chatVoiceTime;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}
}
