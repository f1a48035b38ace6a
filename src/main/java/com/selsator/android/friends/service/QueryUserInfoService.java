package com.selsator.android.friends.service;

import com.selsator.android.friends.net.AsyncHttpClient;

/**
 * The caller's friend-circle account: album covers and friends.
 */
public class QueryUserInfoService {

	/**
	 * Preset covers: {"success":1,"data":{"1":{"covers":[{id,img}]}}}.
	 */
	public void getCovers(AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/cover/list").post(handler);
	}

	public void setCoverByCoversId(int coverId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/cover/set").put("coverId", coverId).post(handler);
	}

	/**
	 * Uploads a local picture as the cover.
	 */
	public void setCoverByUpdateImg(String path, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/cover/upload").file("image", path).post(handler);
	}

	/**
	 * Tells the circle that the friend userId was removed.
	 */
	public void deleteContact(long userId, AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/friend/delete").put("userId", userId).post(handler);
	}
}
