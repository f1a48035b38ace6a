/*
 * Declares the calls the app makes to its backend. These cover account actions (login, sign-up,
 * password change, own info), circle and member lookups, message listing and deletion, identity
 * and user-detail lookups, friend requests, and uploads of a phone book, avatar, image and audio
 * file. Every method declares the checked FoxflyException, so callers handle a single failure type
 * whichever call they make. Results come back as typed objects (RoosherInfo, ResponseInfo, upload
 * result types, lists) rather than raw responses.
 */
package com.selsator.android.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsator.error.FoxflyException;
import com.selsator.type.CircleInfo;
import com.selsator.type.CircleParticipatedPageInfo;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.IdentityInfo;
import com.selsator.type.InfoResult;
import com.selsator.type.LenovoInfo;
import com.selsator.type.MatchRequest;
import com.selsator.type.MemberUserInfo;
import com.selsator.type.MessageInfo;
import com.selsator.type.NearbyConversationInfo;
import com.selsator.type.ResponseInfo;
import com.selsator.type.RoosherInfo;
import com.selsator.type.UploadAudioResultInfo;
import com.selsator.type.UploadResultInfo;
import com.selsator.type.UserDetailInfo;

import java.io.File;
import java.util.List;

public interface ServiceProvider {

	/**
	 * Takes no arguments and returns the same RoosherInfo type that login and signUp return.
	 */
	public RoosherInfo getMyInfo() throws FoxflyException;
	/**
	 * 获取圈子列表
	 */
	public CircleParticipatedPageInfo getCircleParticipatedPageInfo() throws FoxflyException;
	
	/**
	 * 获取圈子信息
	 * @param circleId
	 */
	public CircleInfo getCircleInfo(int circleId) throws FoxflyException;
	
	/**
	 * 获取圈子内用户的信息
	 * @param circleId
	 * @param userId
	 */
	public MemberUserInfo getMemberUserInfo(int circleId , int userId) throws FoxflyException;
	

	public NearbyConversationInfo getNearbyConversationInfo(int conversationId) throws FoxflyException;
	
	/**
	 * Picks one message by the circle id together with a String serial id, while deleteMessageAll
	 * below takes only the circle id.
	 */
	public ResponseInfo deleteMessage(int circleId,String serialId) throws FoxflyException;
	
	public ResponseInfo deleteMessageAll(int circleId) throws FoxflyException;
	
	/**
	 * @param circleId
	 * @param identityId
	 * @param page
	 * @param unread
	 * @param loadMore
	 */
	public List<MessageInfo> getMessages(int circleId,int identityId,int page,int unread,boolean loadMore) throws FoxflyException;
	
	/**
	 * 上传手机号码簿
	 * @param context
	 * @param countryCode
	 * @return 加好友需要的状态
	 */
	public MatchRequest uploadPhonebook(Context context,String countryCode) throws FoxflyException;

	/**
	 * 登陆
	 * 
	 * @param fc
	 * @throws FoxflyException
	 */
	public RoosherInfo login(FoxflyCredential fc) throws FoxflyException;

	/**
	 * 注册
	 * 
	 * @param password
	 * @param emailPhone
	 * @param code
	 * @throws FoxflyException
	 */
	public RoosherInfo signUp(String emailPhone, String password, String dis_name,String nickName,String code,String cityCode)
			throws FoxflyException;

	/**
	 * 修改密码接口
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	public ResponseInfo editPassword(String oldPassword, String newPassword) throws FoxflyException;
	
	/**
	 * 上传头像接口
	 * 
	 * @param bitmap
	 * @param type
	 * @throws FoxflyException
	 */
	public UploadResultInfo uploadAvatar(Bitmap bitmap , int type) throws FoxflyException;
	
	/**
	 * 用户身份信息
	 */
	public List<IdentityInfo> getMyIdentity() throws FoxflyException;
	
	/**
	 * 获取好友身份信息
	 * @param userName
	 * @throws FoxflyException
	 */
	public List<IdentityInfo> getUserIdentity(String userName) throws FoxflyException;
	
	/**
	 * Looks up by a numeric identity id, whereas getUserIdentity takes a user name String and
	 * returns a list of IdentityInfo.
	 */
	public UserDetailInfo getUserDetailInfoByIdentityId(int identityId) throws FoxflyException;


	public List<LenovoInfo> getInfos(String info,int flag) throws FoxflyException;
	
	/**
	 * Takes the target user id as a String, unlike the int ids used by the circle and member
	 * methods.
	 */
	public InfoResult friendSendRequest(String toUserId) throws FoxflyException;
	
	/**
	 * Unlike uploadAvatar, takes no type argument; both return UploadResultInfo.
	 */
	public UploadResultInfo uploadImage(Bitmap bitmap) throws FoxflyException;
	/**
	 * Takes the audio as a File plus a separate long length and a String identity id, and returns
	 * its own result type, UploadAudioResultInfo.
	 */
	public UploadAudioResultInfo uploadAudio(File file,long length,String speakToIdentityId) throws FoxflyException;
}
