/*
 * Drives the friend-circle feed against the stub server. Each test creates posts, likes or
 * comments over the circle API, starts the feed activity and finds rows by their visible text. It
 * then taps a row's controls and checks both the screen and the server's stored copy of the post.
 * The helpers post, agentPosts, row, list and layOut are also used by other tests. The likes and
 * comments helpers read only page 0 of "speak/list" with type 2, so they find a post only while it
 * is on that first page.
 */
package com.selsator.android.friends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.friends.service.ActionService;
import com.selsator.android.group.SocialTestCase;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The friend circle's feed (FriendsGroupStatusActivity) and what its rows do (job 9). */
public class FriendsFeedTest extends SocialTestCase {

	/** Posts as the signed-in user through the friend-circle server: the new post. */
	public static JSONObject post(String content, String... kv) throws Exception {
		// The request parameters are key/value pairs: "content" and the text take slots 0 and 1,
		// and the caller's pairs follow. For example, six extra strings give an array of eight.
		String[] all = new String[kv.length + 2];
		all[0] = "content";
		all[1] = content;
		System.arraycopy(kv, 0, all, 2, kv.length);
		// The reply's "data" object is the stored post; callers read its speakId and uid.
		return circle("speak/share", all).getJSONObject("data");
	}

	/** The agent (a friend of the coach) posts; then the coach is signed in. */
	static JSONObject agentPosts(String content, String... kv) throws Exception {
		// The post is made while the agent is signed in, so it belongs to the agent.
		signIn(AGENT);
		JSONObject post = post(content, kv);
		// Users 2 and 3 are made friends on the stub server. The method ends with the coach signed
		// in, so every later call in a test acts as the coach.
		StubServer.friendship(2, 3, true);
		signIn(COACH);
		return post;
	}

	public static FriendsGroupStatusActivity feed() throws Exception {
		// Starts the feed with an empty intent.
		return start(FriendsGroupStatusActivity.class, new Intent());
	}

	/** The list row that shows that text (the list is drawn first). */
	public static View row(final ListView list, final String text) throws Exception {
		// A one-element array lets the anonymous Callable hand the match back, because a captured
		// local must be final.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is measured and laid out on every poll. Without that, rows loaded since
				// the last poll would have no child views to scan.
				layOut(list);
				// Only laid-out children are scanned; when several match, the last one is kept.
				for (int i = 0; i < list.getChildCount(); i++) {
					if (Start.screenText(list.getChildAt(i)).contains(text)) {
						found[0] = list.getChildAt(i);
					}
				}
				return found[0] != null;
			}
		});
		// If the wait ends without a match, this failure names the text that was sought.
		assertNotNull("a row with " + text, found[0]);
		return found[0];
	}

	public static ListView list(View screen) {
		// The id refers to the pull-to-refresh wrapper; the rows live in the ListView it holds.
		return ((PullToRefreshListView) screen.findViewById(R.id.friend_getSpeakData)).getRefreshableView();
	}

	static JSONArray likes(long speakId) throws Exception {
		// Looks the post up by speakId on the server's first page. A post that is deleted or falls
		// beyond page 0 ends in the AssertionError below.
		for (Object o : circle("speak/list", "type", "2", "page", "0").getJSONArray("data")) {
			if (((JSONObject) o).getLongValue("speakId") == speakId) {
				return ((JSONObject) o).getJSONArray("like");
			}
		}
		throw new AssertionError("no post " + speakId);
	}

	/**
	 * Same lookup as likes, returning the post's "comments" array instead.
	 */
	static JSONArray comments(long speakId) throws Exception {
		for (Object o : circle("speak/list", "type", "2", "page", "0").getJSONArray("data")) {
			if (((JSONObject) o).getLongValue("speakId") == speakId) {
				return ((JSONObject) o).getJSONArray("comments");
			}
		}
		throw new AssertionError("no post " + speakId);
	}

	@Test
	public void showsTheFriendsPostsAndLikesOne() throws Exception {
		JSONObject post = agentPosts("今天在海湾打了78杆");
		FriendsGroupStatusActivity feed = feed();
		View row = row(list(feed.getWindow().getDecorView()), "今天在海湾打了78杆");
		assertTrue(Start.screenText(row).contains("绿茵代理"));

		// Tapping the like icon should add the coach's name to the row, store the like on the
		// server and set the count text to "1".
		row.findViewById(R.id.friend_iv_zan).performClick();
		assertTrue(waitText(row, "李教练"));
		assertEquals("李教练", likes(post.getLongValue("speakId")).getJSONObject(0).getJSONObject("user").getString("name"));
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.friend_tv_zan_num)).getText().toString());
	}

	@Test
	public void aSecondTapTakesTheLikeBack() throws Exception {
		final JSONObject post = agentPosts("今天在海湾打了78杆");
		// The like is stored on the server before the feed opens, so the row must load with its
		// like icon already selected. The tap below then withdraws it.
		circle("speak/like", "speakId", post.getString("speakId"));
		FriendsGroupStatusActivity feed = feed();
		final View row = row(list(feed.getWindow().getDecorView()), "今天在海湾打了78杆");
		assertTrue(row.findViewById(R.id.friend_iv_zan).isSelected());
		row.findViewById(R.id.friend_iv_zan).performClick();
		// Polls the server until the like list is empty, because the unlike request completes
		// asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return likes(post.getLongValue("speakId")).isEmpty();
			}
		});
		assertTrue(likes(post.getLongValue("speakId")).isEmpty());
	}

	@Test
	public void commentsOnAPost() throws Exception {
		JSONObject post = agentPosts("今天在海湾打了78杆");
		FriendsGroupStatusActivity feed = feed();
		View row = row(list(feed.getWindow().getDecorView()), "今天在海湾打了78杆");
		// The comment icon must reveal the send bar at the bottom of the screen.
		row.findViewById(R.id.friend_img_comment).performClick();
		View bar = feed.findViewById(R.id.send_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((EditText) bar.findViewById(R.id.edit_send_comment)).setText("厉害");
		bar.findViewById(R.id.btn_send_comment).performClick();
		// A comment shows in the row as the commenter's name, a colon, then the text.
		assertTrue(waitText(list(feed.getWindow().getDecorView()), "李教练:厉害"));
		JSONObject comment = comments(post.getLongValue("speakId")).getJSONObject(0);
		assertEquals("厉害", comment.getString("content"));
		assertEquals(PreferencesUtil.getMyId(), comment.getLongValue("userId"));

		// the comment just written is deleted again
		((ViewGroup) row(list(feed.getWindow().getDecorView()), "李教练:厉害").findViewById(R.id.friend_tv_comment_sun)).getChildAt(0).performClick();
		// The tap on the comment opens a popup. Its btn_take_photo button carries out the
		// deletion, as the toast checked next shows.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertTrue(waitToast("成功删除评论"));
		assertTrue(comments(post.getLongValue("speakId")).isEmpty());
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		JSONObject post = agentPosts("今天在海湾打了78杆");
		FriendsGroupStatusActivity feed = feed();
		row(list(feed.getWindow().getDecorView()), "今天在海湾打了78杆").findViewById(R.id.friend_img_comment).performClick();
		// Sends with the edit box left empty.
		feed.findViewById(R.id.btn_send_comment).performClick();
		assertTrue(waitToast("评论内容不能为空"));
		// The 300 ms pump gives any request that was sent anyway time to reach the server before
		// the check that nothing was stored.
		Start.pump(300, null);
		assertTrue(comments(post.getLongValue("speakId")).isEmpty());
	}

	@Test
	public void deletesAnOwnPostAndAnOwnComment() throws Exception {
		JSONObject other = agentPosts("今天在海湾打了78杆");
		// The coach is signed in at this point, so this comment on the agent's post belongs to the
		// coach. The post's uid is passed with it.
		circle("comment/add", "speakId", other.getString("speakId"), "uid", other.getString("uid"), "content", "厉害");
		final JSONObject mine = post("我的第一条动态");
		FriendsGroupStatusActivity feed = feed();
		ListView list = list(feed.getWindow().getDecorView());
		// A post by someone else must not offer the delete link.
		assertEquals(View.GONE, row(list, "今天在海湾打了78杆").findViewById(R.id.friend_tv_delete).getVisibility());

		// Each comment is a child of friend_tv_comment_sun; child 0 is the only comment on this
		// post.
		View comment = ((ViewGroup) row(list, "李教练:厉害").findViewById(R.id.friend_tv_comment_sun)).getChildAt(0);
		comment.performClick();
		View sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sheet.findViewById(R.id.btn_take_photo).performClick();
		assertTrue(waitToast("成功删除评论"));
		assertTrue(comments(other.getLongValue("speakId")).isEmpty());

		row(list, "我的第一条动态").findViewById(R.id.friend_tv_delete).performClick();
		// Deleting a post asks for confirmation first; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The whole reply is searched as a string, so the post counts as gone only once its text
		// appears nowhere on page 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !circle("speak/list", "type", "2", "page", "0").toString().contains("我的第一条动态");
			}
		});
		assertTrue(!circle("speak/list", "type", "2", "page", "0").toString().contains("我的第一条动态"));
	}

	@Test
	public void aShareCardOpensTheSharedPage() throws Exception {
		// The extra pairs give the post a share card with a title, link, image and isForward "0".
		agentPosts("推荐一个球场", "title", "海湾高尔夫俱乐部", "linkUrl", "http://server.example/server_api/matchtravel/ctravelDetails?Id=31",
				"imgUrl", "http://cdn.example/server_api/static/travels/31.jpg", "isForward", "0");
		FriendsGroupStatusActivity feed = feed();
		// The row is found by the card's title, not by the post's content.
		View row = row(list(feed.getWindow().getDecorView()), "海湾高尔夫俱乐部");
		row.findViewById(R.id.friend_tv_share).performClick();
		// The pump lets the fragment transaction run before the fragment's tag is read.
		Start.pump(300, null);
		assertEquals("WebViewFragmentFriends", feed.getSupportFragmentManager().findFragmentById(R.id.friends_fragment_content).getTag());
	}

	@Test
	public void playsAVoiceClipOfAPost() throws Exception {
		signIn(COACH);
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
		// A small file is written as the voice clip; the downloaded copy is compared with these
		// exact bytes.
		FileUtils.writeByteArrayToFile(clip, "#!AMR\nclip".getBytes());
		// The post carries text, the value 1, no images, one audio path and the duration "3". The
		// row is expected to show that duration as 3'.
		new ActionService().sendSpeak("听听这一杆", 1, new ArrayList<String>(), Arrays.asList(clip.getPath()), Arrays.asList("3"), null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until exactly one post is on page 0, since sendSpeak returns before the
				// upload is stored.
				return circle("speak/list", "type", "2", "page", "0").getJSONArray("data").size() == 1;
			}
		});
		// The stored audio URL is read because the name of the downloaded file is derived from it.
		String url = circle("speak/list", "type", "2", "page", "0").getJSONArray("data").getJSONObject(0).getJSONArray("audioUrl").getString(0);
		FriendsGroupStatusActivity feed = feed();
		View row = row(list(feed.getWindow().getDecorView()), "听听这一杆");
		assertTrue(Start.screenText(row).contains("3'"));
		row.findViewById(R.id.friend_layout_audio1).performClick();
		// The clip is expected under golf_audio on external storage, named by the MD5 of its URL.
		final File saved = new File(Environment.getExternalStorageDirectory(), "golf_audio/" + Md5Encode.getMD5(url));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.length() > 0;
			}
		});
		assertEquals("#!AMR\nclip", FileUtils.readFileToString(saved, "UTF-8"));
	}

	/** Lays the list out tall enough for all its rows, as row() does. */
	static void layOut(View list) {
		// Exact specs of 1080 by 4000 pixels let the ListView create child views for as many rows
		// as fit in that height, not just the few a real screen would show.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
	}

	/** Pulls the list's end up (all its rows in view), as the user does for more. */
	public static void pullUp(PullToRefreshBase<?> view) throws Exception {
		layOut(view.getRefreshableView());
		// The gesture starts at the horizontal centre, 10 px above the view's bottom edge.
		float x = view.getWidth() / 2f, y = view.getHeight() - 10f;
		long t = SystemClock.uptimeMillis();
		// Five events: a down, moves 60, 400 and 700 px up, and a release at the last spot. The
		// steps are 20 ms apart and share the same down time t.
		float[] ys = { y, y - 60, y - 400, y - 700, y - 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			// Each obtained event goes back to the pool once dispatched.
			e.recycle();
		}
	}

	@Test
	public void aPullUpBringsTheNextPageUntilTheEnd() throws Exception {
		signIn(COACH);
		// 21 posts is one more than a first page holds, as the count of 20 checked below shows.
		for (int i = 1; i <= 21; i++) {
			post("第" + i + "条");
		}
		FriendsGroupStatusActivity feed = feed();
		final PullToRefreshListView view = (PullToRefreshListView) feed.findViewById(R.id.friend_getSpeakData);
		// Waits until the newest post is on screen, so the first page has loaded.
		row(view.getRefreshableView(), "第21条");
		// The ListView's adapter wraps the real one with header rows; the wrapped adapter counts
		// only posts.
		final ListAdapter rows = ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(20, rows.getCount());

		pullUp(view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait also requires the refresh to have ended, so the next pull is not
				// dropped while one is still running.
				return rows.getCount() == 21 && !view.isRefreshing();
			}
		});
		assertEquals(21, rows.getCount());
		row(view.getRefreshableView(), "第1条");
		// A second pull at the end finds nothing more, so the count must stay at 21.
		pullUp(view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !view.isRefreshing();
			}
		});
		assertEquals(21, rows.getCount());
	}
}
