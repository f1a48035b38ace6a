package com.selsator.android.friends.service;

import com.selsator.android.friends.net.AsyncHttpClient;

/**
 * Pages of friend-circle posts, 20 at a time: the own feed (own posts and friends') and the posts
 * of one user. The instance keeps the page reached; a page only counts once it has arrived.
 */
public class SpeakListService {

	private static final int PAGE_COUNT = 20;

	private int page;
	private int singlePage;

	/**
	 * First page of the own feed; type 2 is the own and the friends' posts.
	 */
	public void refreshSpeakList(int type, AsyncHttpClient.OnResponseHandler handler) {
		querySpeakList(type, 0, handler);
	}

	public void getMoreSpeakList(int type, AsyncHttpClient.OnResponseHandler handler) {
		querySpeakList(type, page + 1, handler);
	}

	public void getSingleFriendSpeakList(long userId, AsyncHttpClient.OnResponseHandler handler) {
		querySingleList(userId, 0, handler);
	}

	public void getMoreSingleFriendSpeakList(long userId, AsyncHttpClient.OnResponseHandler handler) {
		querySingleList(userId, singlePage + 1, handler);
	}

	private void querySpeakList(int type, final int pageIndex, final AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/list").put("type", type).put("page", pageIndex).put("pageCount", PAGE_COUNT)
				.post(new PageHandler(handler) {
					@Override
					void onPage() {
						page = pageIndex;
					}
				});
	}

	private void querySingleList(long userId, final int pageIndex, final AsyncHttpClient.OnResponseHandler handler) {
		new FriendsRequest("/speak/userlist").put("userId", userId).put("page", pageIndex).put("pageCount", PAGE_COUNT)
				.post(new PageHandler(handler) {
					@Override
					void onPage() {
						singlePage = pageIndex;
					}
				});
	}

	private abstract static class PageHandler implements AsyncHttpClient.OnResponseHandler {
		private AsyncHttpClient.OnResponseHandler handler;

		PageHandler(AsyncHttpClient.OnResponseHandler handler) {
			this.handler = handler;
		}

		abstract void onPage();

		@Override
		public void onSuccess(String statusLine, int statusCode, String body) {
			onPage();
			handler.onSuccess(statusLine, statusCode, body);
		}

		@Override
		public void onFailure(String statusLine, int statusCode) {
			handler.onFailure(statusLine, statusCode);
		}
	}
}
