/*
 * Sends add, delete and like-or-unlike requests for comments on a speak, each one answered with a
 * Comment. Each public method writes its values onto the inherited parameter object, cast to
 * SpeakCommentParam, and then calls excute with the caller's listener wrapped in a
 * BaseHttpListener. The response is parsed into a Comment by the FastJsonPlugin that createParser
 * returns. The endpoint is whatever url the constructor gets; URL holds the add address and URL2
 * the delete address.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.SpeakCommentParam;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.model.Comment;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

public class CommentActionApi extends AbstractReqeust<SpeakCommentParam, Comment> {
	// 添加评论
	public static String URL = "https://api.example/server_api/comment/new";
	// 删除评论
	public static String URL2 = "https://api.example/server_api/comment/delete";
	
	/**
	 * One instance serves one endpoint, so the method called must match the url passed here.
	 */
	public CommentActionApi(String url) {
		super(url);
	}
	/**
	 * 添加评论
	 * @param content 评论内容
	 * @param identityId 评论 创建者ID 
	 * @param speakId 评论的speak ID
	 * @param listener 请求回调
	 */
	public void send(String content, long identityId, int speakId,HttpListener<Comment> listener) {
		// The cast needs the inherited parameter to be a SpeakCommentParam, or it throws
		// ClassCastException. Nothing here clears fields set by an earlier call on the same
		// object.
		SpeakCommentParam speakParam = (SpeakCommentParam) parameter;
		speakParam.setContent(content);
		speakParam.setIdentityId(identityId);
		speakParam.setSpeakId(speakId);
		excute(new BaseHttpListener<Comment>(listener));
	}
	/**
	 * 删除评论
	 * @param commentId  <br>
	 * @param listener
	 */
	public void delete(int commentId,HttpListener<Comment> listener){
		// Only commentId is set, and it is the one field that SpeakCommentParam marks as a Get
		// parameter.
		SpeakCommentParam speakParam = (SpeakCommentParam) parameter;
		speakParam.setCommentId(commentId);
		excute(new BaseHttpListener<Comment>(listener));
	}
	/**
	 * <b>添加或取消点赞</b>
	 */
	public void sendZan(Long identityId,int liked ,int speakId,HttpListener<Comment> listener) {
		// liked is passed through unchanged, so the caller's value alone decides between adding
		// and removing a like.
		SpeakCommentParam speakParam = (SpeakCommentParam) parameter;
		speakParam.setIdentityId(identityId);
		speakParam.setLiked(liked);
		speakParam.setSpeakId(speakId);
		excute(new BaseHttpListener<Comment>(listener));
	}
	@Override
	public HttpParameterApi<BaseHttpParameter, Comment> createParser(BaseHttpParameter parameter) {
		// Binds the parser to Comment.class, so each reply body is read as a single Comment.
		return new FastJsonPlugin<BaseHttpParameter, Comment>(parameter, Comment.class);
	}
}
