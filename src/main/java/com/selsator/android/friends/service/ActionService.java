package com.selsator.android.friends.service;

import com.selsator.android.friends.net.AsyncHttpClient;

import java.util.List;

/**
 * Actions on friend-circle posts: post, share a link, delete, like, unlike, comment and delete a
 * comment.
 */
public class ActionService {

	public void deleteSpeak(long speakId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/delete").put("speakId", speakId).post(handler);
	}

	public void sendLiked(long speakId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/like").put("speakId", speakId).post(handler);
	}

	public void deleteLike(long speakId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/unlike").put("speakId", speakId).post(handler);
	}

	/**
	 * Comments on the post speakId, whose author has the circle uid uid.
	 */
	public void send(String content, long speakId, long uid, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/comment/add").put("speakId", speakId).put("uid", uid).put("content", content)
				.post(handler);
	}

	public void deleteComment(long commentId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/comment/delete").put("commentId", commentId).post(handler);
	}

	/**
	 * Shares a link (or, with no link, posts the text). isOpen: 1 public, 2 partial.
	 */
	public void shareLink(String content, String imgUrl, String title, String linkUrl, int isOpen,
			String isForward, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/share").put("content", content).put("imgUrl", imgUrl).put("title", title)
				.put("linkUrl", linkUrl).put("isOpen", isOpen).put("isForward", isForward).post(handler);
	}

	/**
	 * Posts text with local pictures (pic1..) and voice clips (audio1.., with their length in
	 * seconds in audioTime1..).
	 */
	public void sendSpeak(String content, int isOpen, List<String> picPaths, List<String> audioPaths,
			List<String> audioTimes, AsyncHttpClient.OnResponseHandler handler) {
		FriendsRequest request = new FriendsRequest("/speak/add").put("content", content).put("isOpen", isOpen);
		for (int i = 0; i < picPaths.size(); i++) {
			request.file("pic" + (i + 1), picPaths.get(i));
		}
		for (int i = 0; i < audioPaths.size(); i++) {
			request.file("audio" + (i + 1), audioPaths.get(i));
			request.put("audioTime" + (i + 1), audioTimes.get(i));
		}
		request.post(handler);
	}
}
