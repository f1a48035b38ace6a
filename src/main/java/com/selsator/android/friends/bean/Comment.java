/*
 * Serializable record of one comment as parsed from the server: its own id, the post id, the text,
 * two commenter ids and the commenter's UserInfo. The setters do no checks.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * A comment on a post. userId is the commenter's app id, uid its circle id.
 */
public class Comment implements Serializable {

	/**
	 * A fixed version keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private long commentId;
	private long speakId;
	private String content;
	private long uid;
	private long userId;
	/**
	 * Holds a nested account; it stays null until set.
	 */
	private UserInfo user;

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getSpeakId() {
		return speakId;
	}

	public void setSpeakId(long speakId) {
		this.speakId = speakId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// Embeds the nested user's own toString, so one comment prints the whole account.
		return "Comment [commentId=" + commentId + ", speakId=" + speakId + ", content=" + content + ", uid=" + uid + ", userId=" + userId + ", user=" + user + "]";
	}
}
