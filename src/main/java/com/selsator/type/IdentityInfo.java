/*
 * Holds one user identity: the profile and counters that come from the server, plus friend state
 * kept on the phone. The same object is both read from JSON and stored as a local table row, so id
 * belongs to that table and is separate from userId and identityId. Bean-style property names come
 * from the accessors, so isDefault()/setDefault give the property "default". int fields read 0 and
 * object fields null when data is absent.
 */
package com.selsator.type;

import java.io.Serializable;
import java.util.Date;

/**
 * One identity of a user, as the server sends it (camelCase keys such as userId, displayName,
 * myLogo, aboutMe). It is also the finalDb row of a contact: id is that table's key, and friend,
 * friendRequest and status are only kept on the phone.
 */
public class IdentityInfo implements Serializable {
	private static final long serialVersionUID = 7950379390186409736L;

	/**
	 * Local table key only; it is not the server's user or identity id.
	 */
	private int id;
	/**
	 * Server user id; one user can own several identities, which identityId tells apart.
	 */
	private int userId;
	private int identityId;
	private String displayName;
	private String identityTitle;
	private String aboutMe;
	private String myLogo;
	private int followingNum;
	private int followedNum;
	private int speakCount;
	private int viewCount;
	/**
	 * Dates stay null when the server leaves them out.
	 */
	private Date createTime;
	private Date updateTime;
	/**
	 * The accessors below are isDefault()/setDefault, so bean-style readers name this property
	 * "default", not "isDefault".
	 */
	private boolean isDefault;
	private String nickName;
	/**
	 * Gender as an int code; 0 when absent.
	 */
	private int gender;
	private String myCard;
	private String email;
	private String phone;
	/**
	 * City as a numeric code; 0 when absent.
	 */
	private int cityCode;
	// 1 when this user is my friend
	private int friend;
	// 1 while a friend request of this user waits for an answer
	private int friendRequest;
	// greeting sent with the friend request
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIdentityTitle() {
		return identityTitle;
	}

	public void setIdentityTitle(String identityTitle) {
		this.identityTitle = identityTitle;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getMyLogo() {
		return myLogo;
	}

	public void setMyLogo(String myLogo) {
		this.myLogo = myLogo;
	}

	public int getFollowingNum() {
		return followingNum;
	}

	public void setFollowingNum(int followingNum) {
		this.followingNum = followingNum;
	}

	public int getFollowedNum() {
		return followedNum;
	}

	public void setFollowedNum(int followedNum) {
		this.followedNum = followedNum;
	}

	public int getSpeakCount() {
		return speakCount;
	}

	public void setSpeakCount(int speakCount) {
		this.speakCount = speakCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Boolean getter in is-form, which bean readers pair with setDefault under the name "default".
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public int getFriendRequest() {
		return friendRequest;
	}

	public void setFriendRequest(int friendRequest) {
		this.friendRequest = friendRequest;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Leaves out id, email, phone, myCard, status, counters and dates, so log lines built from it
	 * show none of those fields.
	 */
	@Override
	public String toString() {
		return "IdentityInfo [userId=" + userId + ", identityId=" + identityId
				+ ", displayName=" + displayName + ", identityTitle="
				+ identityTitle + ", aboutMe=" + aboutMe + ", myLogo=" + myLogo
				+ ", nickName=" + nickName + ", gender=" + gender
				+ ", cityCode=" + cityCode + ", isDefault=" + isDefault
				+ ", friend=" + friend + ", friendRequest=" + friendRequest
				+ "]";
	}
}
