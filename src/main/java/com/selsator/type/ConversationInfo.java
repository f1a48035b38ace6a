/*
 * Describes one conversation summary read from JSON. Annotated setters map server keys such as
 * owner_id, with_id and mylogo onto the fields, and the latest message nests as a MessageInfo.
 * Java serialization of this object also writes that nested message, which is Serializable too.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ConversationInfo implements Serializable {
	public static final int VERIFIED = 1;
	private static final long serialVersionUID = -2086088561420606103L;

	private int conversationId;
	private int formId;
	private int toId;
	private int count;
	private MessageInfo latestMessage;
	private String userImage;
	private String userName;

	private int identityInfoId;
	private String aboutme;

	public int getConversationId() {
		return conversationId;
	}

	/**
	 * Every annotated setter in this class binds a snake_case JSON key to a camelCase field, so
	 * trace values by the key, not the field name.
	 */
	@JsonProperty("conversation_id")
	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public int getFormId() {
		return formId;
	}

	@JsonProperty("owner_id")
	public void setFormId(int formId) {
		this.formId = formId;
	}

	public int getToId() {
		return toId;
	}

	@JsonProperty("with_id")
	public void setToId(int toId) {
		this.toId = toId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Jackson's default bean naming binds this unannotated setter to the key count, and likewise
	 * identityInfoId and aboutme below.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public MessageInfo getLatestMessage() {
		return latestMessage;
	}

	@JsonProperty("latest_message")
	public void setLatestMessage(MessageInfo latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getUserImage() {
		return userImage;
	}

	@JsonProperty("mylogo")
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	@JsonProperty("full_name")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getIdentityInfoId() {
		return identityInfoId;
	}

	public void setIdentityInfoId(int identityInfoId) {
		this.identityInfoId = identityInfoId;
	}

	public String getAboutme() {
		return aboutme;
	}

	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}
}
