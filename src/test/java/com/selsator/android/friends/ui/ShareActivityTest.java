/*
 * Tests the share screen. It is started with a ShareParams extra or with none, text is typed, and
 * the title bar's right-hand text sends the post. newestOwnPost then reads the stored post back
 * from the server to check each field.
 */
package com.selsator.android.friends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.selsator.android.friends.bean.ShareParams;
import com.selsator.android.group.SocialTestCase;

import org.junit.Test;

/** Posting a shared page (or plain text) to the friend circle, "分享" (job 12). */
public class ShareActivityTest extends SocialTestCase {

	/** The own posts as the server keeps them, newest first. */
	static JSONObject newestOwnPost() throws Exception {
		// Reads page 0 of user 2's posts and takes index 0, which throws if the list is empty.
		return circle("speak/userlist", "userId", "2", "page", "0").getJSONArray("data").getJSONObject(0);
	}

	@Test
	public void sharesThePageToTheFriendsOnly() throws Exception {
		signIn(COACH);
		ShareParams params = new ShareParams();
		params.setTitle("泰国芭提雅高尔夫五日游");
		params.setLinkUrl("http://server.example/server_api/matchtravel/ctravelDetails?Id=31");
		params.setImgUrl("http://cdn.example/server_api/static/travels/31.jpg");
		params.setisForward("0");
		ShareActivity share = start(ShareActivity.class, new Intent().putExtra("shareparams", params));
		assertTrue(waitText(share, "泰国芭提雅高尔夫五日游"));

		((EditText) share.findViewById(R.id.friends_activity_share_et_content)).setText("一起去吧");
		// Tapping rel_part changes who may see the post. With the tap the stored isOpen is 2;
		// without it, as in the next test, it is 1.
		share.findViewById(R.id.rel_part).performClick();
		share.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("分享成功"));
		assertTrue(share.isFinishing());

		JSONObject post = newestOwnPost();
		assertEquals("一起去吧", post.getString("content"));
		assertEquals("泰国芭提雅高尔夫五日游", post.getString("title"));
		// The share's link is stored as "url" and its image as "icon".
		assertEquals(params.getLinkUrl(), post.getString("url"));
		assertEquals(params.getImgUrl(), post.getString("icon"));
		assertEquals(2, post.getIntValue("isOpen"));
		assertEquals("0", post.getString("isForward"));
	}

	@Test
	public void withoutAPageItPostsText() throws Exception {
		signIn(COACH);
		// With no ShareParams extra the screen falls back to plain text posting, shown by its
		// text-posting label.
		ShareActivity share = start(ShareActivity.class, new Intent());
		assertTrue(waitText(share, "发表文字"));
		((EditText) share.findViewById(R.id.friends_activity_share_et_content)).setText("今天练了两小时推杆");
		share.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("成功"));

		JSONObject post = newestOwnPost();
		assertEquals("今天练了两小时推杆", post.getString("content"));
		// A text-only post is stored with an empty url.
		assertEquals("", post.getString("url"));
		assertEquals(1, post.getIntValue("isOpen"));
	}
}
