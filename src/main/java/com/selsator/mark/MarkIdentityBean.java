package com.selsator.mark;

import java.io.Serializable;

/**
 * A user identity with its counters and attached comments. Serializing it also serializes
 * commentBean and markCommentBean, so both types must be serializable.
 */
public class MarkIdentityBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int identityId; ///标识ID",
	public int userId; ///用户ID",
	public String displayName; ///昵称/否用户关联",
	public Boolean isDefault; ///是否默认身份",
	public long createTime; ///创建时间",
	public long updateTime; ///修改时间",
	public int autoFollowed; ///对此身份自动关注数",
	public int verified; ///是否认证",
	public String identityTitle; ///标识",
	public int speakCount; ///说说数",
	public int viewCount; ///查看数",
	public String myLogo; ///身份logo",
	public int followedNum; ///关注此身份的数量",
	public int followingNum; ///此身份关注别人的数量",
	public String aboutMe; ///我的描述",
	public int autoFollowing; ///自动关注此身份数",
	public CommentBean commentBean;
	public MarkCommentBean markCommentBean;//商品
}
