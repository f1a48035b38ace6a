/*
 * Response bean for one comment: the msg and error_code inherited from BasePage report the
 * outcome, and the other fields describe the comment, its speak, the author's identity and the
 * embedded author profile.
 */
package com.selsator.android.group.model;

/**
 * Answer of comment/new and comment/delete.
 */
public class Comment extends BasePage {

	private static final long serialVersionUID = 1L;

	/**
	 * commentId and speakId are int, while identityId is a long.
	 */
	private int commentId;
	private int speakId;
	private long identityId;
	private String content;
	/**
	 * The server's time text is kept as sent and is not parsed.
	 */
	private String createTime;
	private int liked;
	/**
	 * This is a nested user object, and it is null when the JSON carries no user.
	 */
	private UserInfo user;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getSpeakId() {
		return speakId;
	}

	public void setSpeakId(int speakId) {
		this.speakId = speakId;
	}

	public long getIdentityId() {
		return identityId;
	}

	public void setIdentityId(long identityId) {
		this.identityId = identityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
