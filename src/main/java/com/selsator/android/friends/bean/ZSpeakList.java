/*
 * Serializable post of the friend circle, filled through setters from parsed server data. It
 * carries the author and nested comment and like lists, plus two view-only fields the list row
 * uses to remember its collapse state. Nothing here checks or derives values; every field holds
 * exactly what was last set.
 */
package com.selsator.android.friends.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the friend circle. createTime is epoch seconds as text. A share card has url,
 * title and icon; isForward is "0" or "1". moreStatu and more are only the row's
 * "全文" state: moreStatu 0 not measured, 1 short, 2 long; more true when collapsed.
 */
public class ZSpeakList implements Serializable {

	private static final long serialVersionUID = 1L;

	private long speakId;
	private long uid;
	private String content;
	/**
	 * createTime is text, so parse it before doing arithmetic, and multiply by 1000 for Java
	 * milliseconds; for example, "120" becomes 120000 ms.
	 */
	private String createTime;
	private int isOpen;
	private String url;
	private String title;
	private String icon;
	private String isForward;
	/**
	 * The three arrays stay null until set, so check for null before reading their lengths.
	 */
	private String[] picUrl;
	private String[] audioUrl;
	private String[] audioTime;
	private UserInfo user;
	/**
	 * Both lists are null on a new object, not empty.
	 */
	private List<Comment> comments;
	private List<ZLike> like;
	/**
	 * A new object starts with moreStatu 0 (not measured) and more false, so the row must measure
	 * the text before it can show the collapse state.
	 */
	private int moreStatu;
	/**
	 * These fields are not transient, so the view state travels with the post when it is
	 * serialized.
	 */
	private boolean more;

	public long getSpeakId() {
		return speakId;
	}

	public void setSpeakId(long speakId) {
		this.speakId = speakId;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsForward() {
		return isForward;
	}

	public void setIsForward(String isForward) {
		this.isForward = isForward;
	}

	public String[] getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String[] picUrl) {
		this.picUrl = picUrl;
	}

	public String[] getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String[] audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String[] getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String[] audioTime) {
		this.audioTime = audioTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<ZLike> getLike() {
		return like;
	}

	public void setLike(List<ZLike> like) {
		this.like = like;
	}

	public int getMoreStatu() {
		return moreStatu;
	}

	public void setMoreStatu(int moreStatu) {
		this.moreStatu = moreStatu;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the array contents, and the user, comments and likes add their
		// own nested strings.
		return "ZSpeakList [speakId=" + speakId + ", uid=" + uid + ", content=" + content + ", createTime=" + createTime + ", isOpen=" + isOpen + ", url=" + url + ", title=" + title + ", icon=" + icon + ", isForward=" + isForward + ", picUrl=" + java.util.Arrays.toString(picUrl) + ", audioUrl=" + java.util.Arrays.toString(audioUrl) + ", audioTime=" + java.util.Arrays.toString(audioTime) + ", user=" + user + ", comments=" + comments + ", like=" + like + ", moreStatu=" + moreStatu + ", more=" + more + "]";
	}
}
