/*
 * Serializable account record that Comment, ZLike and ZSpeakList embed as their user. It carries
 * three separate ids, an identity number, a name, an icon, covers and a post count. Every setter
 * stores its value unchecked.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;

/**
 * An account of the friend circle. targetUid is the app user id, uid the circle's own id;
 * userId is 0 for accounts the circle knows only by targetUid.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private long targetUid;
	/**
	 * Compare with 0 to spot accounts known only by targetUid. An unset field also reads 0, so
	 * those two cases look alike.
	 */
	private long userId;
	private int identityId;
	private String name;
	private String icon;
	private String covers;
	/**
	 * Held as a long and stored as given; nothing here recounts it from the posts.
	 */
	private long speakCount;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(long targetUid) {
		this.targetUid = targetUid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCovers() {
		return covers;
	}

	public void setCovers(String covers) {
		this.covers = covers;
	}

	public long getSpeakCount() {
		return speakCount;
	}

	public void setSpeakCount(long speakCount) {
		this.speakCount = speakCount;
	}

	@Override
	public String toString() {
		// Prints all eight fields, and the Comment, ZLike and ZSpeakList strings nest this output.
		return "UserInfo [uid=" + uid + ", targetUid=" + targetUid + ", userId=" + userId + ", identityId=" + identityId + ", name=" + name + ", icon=" + icon + ", covers=" + covers + ", speakCount=" + speakCount + "]";
	}
}
