/*
 * Holds a member's identity fields and counters for display. Jackson fills it through setters, and
 * several of them are annotated because the field names differ in case from the JSON keys, for
 * example mylogo against "myLogo". int fields read 0 and object fields null when their keys are
 * absent.
 */
package com.selsator.type;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A member shown in lists and on MemberInfoActivity (extra "user_info"). The keys are those of an
 * identity (userId, identityId, displayName, myLogo, aboutMe, cityCode, myCard).
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = -8101767946224937624L;

	private int userId;
	private int identityId;
	private String displayName;
	/**
	 * Lower-case field; the key "myLogo" reaches it only through the annotated setter.
	 */
	private String mylogo;
	/**
	 * Lower-case field, filled from "aboutMe" through the annotated setter.
	 */
	private String aboutme;
	private int cityCode;
	private String myCard;
	private String email;
	private String nickName;
	private int gender;
	/**
	 * Counters default to 0 when absent.
	 */
	private int commonFollowersCount;
	private int followersCount;
	private int friendCount;
	/**
	 * Null when the server omits it.
	 */
	private Date joinTime;
	// where the screen was opened from
	private int TAG;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIdentityId() {
		return identityId;
	}

	/**
	 * Explicit name, so Jackson binds "identityId" to this int setter.
	 */
	@JsonProperty("identityId")
	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	/**
	 * Ignored by Jackson, so the Long overload does not compete with the int setter. It turns null
	 * into 0, and intValue keeps only the low 32 bits, so 2147483648L becomes -2147483648.
	 */
	@JsonIgnore
	public void setIdentityId(Long identityId) {
		this.identityId = identityId != null ? identityId.intValue() : 0;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMylogo() {
		return mylogo;
	}

	/**
	 * Maps the key myLogo onto mylogo.
	 */
	@JsonProperty("myLogo")
	public void setMylogo(String mylogo) {
		this.mylogo = mylogo;
	}

	public String getAboutme() {
		return aboutme;
	}

	/**
	 * Maps the key aboutMe onto aboutme.
	 */
	@JsonProperty("aboutMe")
	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getMyCard() {
		return myCard;
	}

	public void setMyCard(String myCard) {
		this.myCard = myCard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getCommonFollowersCount() {
		return commonFollowersCount;
	}

	public void setCommonFollowersCount(int commonFollowersCount) {
		this.commonFollowersCount = commonFollowersCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public Date getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}

	public int getTAG() {
		return TAG;
	}

	public void setTAG(int TAG) {
		this.TAG = TAG;
	}
}
