/*
 * Models one speak post parsed from a server response, inheriting BasePage's status fields.
 * Several getters derive values lazily and cache them. Picture and audio URL arrays are split from
 * comma-joined strings. The annotations JSON string is parsed into AnnotationsInfo on first read.
 * Identity rests on speakId alone.
 */
package com.selsator.android.group.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Speak extends BasePage implements Serializable {
	private static final long serialVersionUID = 1L;

	private long speakId;
	private String content;
	private long userId;
	private String createTime;
	private String realPicUrl;
	private String[] picUrls;
	private String[] audioUrls;
	private int commentCount;
	private String audioUrl;
	private int forwardCount;
	private UserInfo user;
	private long identityId;
	private String annotations;
	/**
	 * This cache is filled by getAnnotationsInfo rather than assigned from outside.
	 */
	private AnnotationsInfo annotationsInfo;

	/**
	 * Parses annotations once and keeps the result. If parsing yields null, the cache stays null
	 * and the next call parses again. Changing annotations after a successful read leaves the
	 * cached object as it was.
	 */
	public AnnotationsInfo getAnnotationsInfo() {
		if (annotationsInfo == null) {
			annotationsInfo = JSONObject.parseObject(annotations, AnnotationsInfo.class);
		}
		return annotationsInfo;
	}

	public long getIdentityId() {
		return identityId;
	}

	public String getAnnotations() {
		return annotations;
	}

	public void setAnnotations(String annotations) {
		this.annotations = annotations;
	}

	public void setIdentityId(long identityId) {
		this.identityId = identityId;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public void setPicUrls(String[] picUrls) {
		this.picUrls = picUrls;
	}

	public void setAudioUrls(String[] audioUrls) {
		this.audioUrls = audioUrls;
	}

	/**
	 * Splits audioUrl on commas only while no array is stored. For example, "a.mp3,b.mp3" gives
	 * two entries, and "a.mp3," gives one, since split drops trailing empty strings. Once
	 * audioUrls is non-null, later changes to audioUrl are not seen.
	 */
	public String[] getAudioUrls() {
		if (audioUrl != null && audioUrls == null) {
			audioUrls = audioUrl.split(",");
		}
		return audioUrls;
	}

	/**
	 * Applies the same lazy split to realPicUrl. An array given to setPicUrls takes precedence,
	 * and a first split result is kept even if realPicUrl changes.
	 */
	public String[] getPicUrls() {
		if (realPicUrl != null && picUrls == null) {
			picUrls = realPicUrl.split(",");
		}
		return picUrls;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRealPicUrl() {
		return realPicUrl;
	}

	public void setRealPicUrl(String realPicUrl) {
		this.realPicUrl = realPicUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public long getSpeakId() {
		return speakId;
	}

	public void setSpeakId(long speakId) {
		this.speakId = speakId;
	}

	/**
	 * Hash and equality depend only on speakId, so the same post fetched twice counts as one
	 * element in a set. The hash folds the high and low 32 bits of the long together.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (speakId ^ (speakId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Speak other = (Speak) obj;
		if (speakId != other.speakId)
			return false;
		return true;
	}
}
