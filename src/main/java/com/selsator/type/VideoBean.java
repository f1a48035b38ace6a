/*
 * A wide, mutable record of public fields for an item with video, audio and picture links plus its
 * author's identity, follow counts and comment details. There are no accessors and no logic beyond
 * toString, so any code can set any field. Java serialization writes every field.
 */
package com.selsator.type;

import java.io.Serializable;

public class VideoBean implements Serializable {
	/**
	 * With a fixed serialVersionUID, adding or removing fields does not by itself stop older
	 * serialized forms from loading. Fields missing from the stream are left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	public String imageUrl;
	public String titleString;
	public String messageString;
	/**
	 * imageURL and useURL are ints, while imageUrl above is a String; the two image names differ
	 * only in case.
	 */
	public int imageURL;
	public int useURL;
	public String videotimeString;
	public String videotitleString;
	public String lineString;
	public String priseString;
	public String linemessage;
	public String linewebUrl;
	public String useString;
	public String timeString;
	public String pinglunString;
	public String zanString;
	public String audioId;
	public String type;
	public int id;
	public String videoUrl;
	public String title;
	public String timeLen;
	public String picUrl;
	public String introduce;
	public String price;
	public String level;
	public String identityTitle;
	public String myLogo;
	public String aboutMe;
	public int verified;
	/**
	 * isDefault, identityId, newidentityId, speakId and commentId are boxed types, so they start
	 * as null and can stand for an absent value. The primitive fields start at 0 or false.
	 */
	public Boolean isDefault;
	public int userId;
	public Long identityId;
	public Long newidentityId;
	public int followingNum;
	public int followedNum;
	public int speakCount;

	public int autoFollowing;
	public int autoFollowed;
	public String displayName;
	public int viewCount;

	public String audioUrl;
	public String realPicUrl;
	public Integer speakId;
	public String realAudioUrl;

	public String annotations;
	public String content;
	/**
	 * createTime is a long with no unit fixed here, and toString prints the raw number.
	 */
	public long createTime;

	public int commentCount;
	public int likeNum;
	public Integer commentId;

	/**
	 * Concatenates every field in declaration order, and boxed or string fields left unset print
	 * as null.
	 */
	@Override
	public String toString() {
		return "VideoBean [imageUrl=" + imageUrl + ", titleString="
				+ titleString + ", messageString=" + messageString
				+ ", imageURL=" + imageURL + ", useURL=" + useURL
				+ ", videotimeString=" + videotimeString
				+ ", videotitleString=" + videotitleString + ", lineString="
				+ lineString + ", priseString=" + priseString + ", linemessage="
				+ linemessage + ", linewebUrl=" + linewebUrl + ", useString="
				+ useString + ", timeString=" + timeString + ", pinglunString="
				+ pinglunString + ", zanString=" + zanString + ", audioId="
				+ audioId + ", type=" + type + ", id=" + id + ", videoUrl="
				+ videoUrl + ", title=" + title + ", timeLen=" + timeLen
				+ ", picUrl=" + picUrl + ", introduce=" + introduce + ", price="
				+ price + ", level=" + level + ", identityTitle="
				+ identityTitle + ", myLogo=" + myLogo + ", aboutMe="
				+ aboutMe + ", verified=" + verified + ", isDefault="
				+ isDefault + ", userId=" + userId + ", identityId="
				+ identityId + ", newidentityId=" + newidentityId
				+ ", followingNum=" + followingNum + ", followedNum="
				+ followedNum + ", speakCount=" + speakCount
				+ ", autoFollowing=" + autoFollowing + ", autoFollowed="
				+ autoFollowed + ", displayName=" + displayName
				+ ", viewCount=" + viewCount + ", audioUrl=" + audioUrl
				+ ", realPicUrl=" + realPicUrl + ", speakId=" + speakId
				+ ", realAudioUrl=" + realAudioUrl + ", annotations="
				+ annotations + ", content=" + content + ", createTime="
				+ createTime + ", commentCount=" + commentCount + ", likeNum="
				+ likeNum + ", commentId=" + commentId + "]";
	}

}
