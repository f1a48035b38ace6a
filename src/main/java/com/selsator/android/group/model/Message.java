/*
 * Bean for the last message of a conversation. MessageInfo reads its time to order rows, and the
 * body, image link and audio link carry its content.
 */
package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * The latest message of a conversation. direction is "to" (sent by me) or "from"; time is in
 * milliseconds.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String body;
	private String direction;
	/**
	 * Milliseconds held as a long; MessageInfo.compareTo compares these values directly.
	 */
	private long time;
	/**
	 * message_id is a string, unlike the numeric ids in the other beans.
	 */
	private String message_id;
	private String imageLink;
	private String audioLink;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getAudioLink() {
		return audioLink;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}
}
