/*
 * Tests the comment and like screen of the first post in the online-teaching feed, signed in as
 * the seed agent. post builds the feed, waits for its adapter, inflates the first row and clicks
 * the given button, then builds PinLunActivity from the intent that click started. After each
 * action the tests wait on the list's shown text or on a toast. They then check the server state
 * through the listComment and listLiked APIs for speak 91, and the paths StubServer recorded.
 */
package com.selsator.android.activity;

import static com.selsator.android.activity.SelsatorTeachingTest.shown;
import static com.selsator.android.activity.SelsatorTeachingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONArray;
import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

import stubserver.StubServer;

/** 评论 and 赞 of a post of the online-teaching feed: comment, delete it, voice comment, like and unlike. */
@Config(qualifiers = "w360dp-h640dp")
public class PinLunActivityTest extends AppTestCase {

	/** Signs in, opens the feed and taps the first post's comment or like button. */
	private PinLunActivity post(int button) throws Exception {
		signIn("13800000003", "agent8888");
		final LineTeachMainActiviry feed = Robolectric.buildActivity(LineTeachMainActiviry.class).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return feed.adapter != null && feed.adapter.getCount() > 0;
			}
		});
		// Row 0 is inflated through the adapter's getView, with the real list as parent, and the
		// button with the given id inside it is clicked.
		feed.adapter.getView(0, null, (ListView) feed.findViewById(R.id.lv_refresh)).findViewById(button).performClick();
		PinLunActivity post = Robolectric.buildActivity(PinLunActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		// Pumps 500 ms with no condition, giving the new screen's first requests time to run
		// before the caller acts.
		Start.pump(500, null);
		return post;
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the view with that id shows the text (or 10 s pass) and tells whether it does. */
	private static boolean waitShown(final View screen, final int id, final String shown) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(id) != null && shown.equals(text(screen, id));
			}
		});
		// The check is repeated after the pump, so the answer is right whether the wait ended on a
		// match or on the 10 s limit.
		return shown.equals(text(screen, id));
	}

	private static JSONArray comments() throws Exception {
		// Speak 91 is the post these tests act on.
		return api("golflimit/listComment", "speakId", "91").getJSONArray("data");
	}

	@Test
	public void aCommentIsPostedAndDeleted() throws Exception {
		PinLunActivity post = post(R.id.rel_rel_pin);
		tap(post.findViewById(R.id.rel_button_pinglun));
		LoginActivityTest.type(post, R.id.edit_send_msg, "讲得很清楚");
		tap(post.findViewById(R.id.btn_send_message));
		assertTrue(waitText(post.pinListView, "讲得很清楚"));
		// The comment count shown in the list goes from 0 to 1 after the post.
		assertEquals("1", text(post.pinListView, R.id.pinglun_count_texveiw));

		// Child 1 is the new comment's row. Clicking it opens a popup whose btn_take_photo button
		// deletes the comment, as the count dropping to 0 and the empty listComment show.
		View row = post.pinListView.getChildAt(1);
		post.pinListView.performItemClick(row, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertTrue(waitShown(post.pinListView, R.id.pinglun_count_texveiw, "0"));
		assertEquals(0, comments().size());
		assertTrue(StubServer.tlsPaths().containsAll(Arrays.asList("/server_api/golflimit/listComment",
				"/server_api/golflimit/addComment", "/server_api/golflimit/delComment/")));
	}

	@Test
	public void aVoiceCommentIsPosted() throws Exception {
		PinLunActivity post = post(R.id.rel_rel_pin);
		tap(post.findViewById(R.id.rel_button_pinglun));
		// the comment field took the focus; Robolectric's activity reports it only when told
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.edit_send_msg));
		tap(post.findViewById(R.id.voice_message_btn));
		View speak = post.findViewById(R.id.press_chat_btn);
		assertEquals("按住说话", ((TextView) speak).getText().toString());
		// The long click starts the recording. The recorder's output path is then read by
		// reflection through the mRecorder field's recorder.
		shown(speak).performLongClick();
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(post, "mRecorder"), "recorder");
		String clip = shadowOf(recorder).getOutputPath();
		// what the microphone recorded: a clip of 3 s
		FileUtils.writeByteArrayToFile(new File(clip), "#!AMR\n".getBytes());
		// Registering 3000 ms for that path makes the media player report a 3 s clip. The screen
		// sends this as the comment's annotations "3" and shows it as the audio time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		long t = SystemClock.uptimeMillis();
		// Releasing the button with ACTION_UP ends the recording. Down time and event time are
		// both the current uptime.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		tap(post.findViewById(R.id.btn_send_message));

		assertTrue(waitToast("评论成功!!"));
		assertEquals(1, comments().size());
		assertEquals("3", comments().getJSONObject(0).getJSONObject("onlineTeachComment").getString("annotations"));
		assertTrue(waitShown(post.pinListView, R.id.ping_tv_audiotime1, "3"));
	}

	@Test
	public void aLikeIsAddedAndTakenBack() throws Exception {
		PinLunActivity post = post(R.id.rel_rel_zan);
		tap(post.findViewById(R.id.rel_button_zan));
		assertTrue(waitToast("点赞成功"));
		// After the like, the liker's display name appears in the list on the screen.
		assertTrue(waitText(post.pinListView, "绿茵代理"));
		assertEquals("1", text(post.pinListView, R.id.zan_texveiw));

		tap(post.findViewById(R.id.rel_button_zan));
		assertTrue(waitToast("已取消点赞"));
		assertEquals("0", text(post.pinListView, R.id.zan_texveiw));
		// On the server, the like list for speak 91 is empty after the second tap.
		assertEquals(0, api("golflimit/listLiked", "speakId", "91").getJSONArray("data").size());
		assertTrue(StubServer.tlsPaths().containsAll(Arrays.asList("/server_api/golflimit/listLiked", "/server_api/golflimit/addLiked")));
		// the likes list is asked for again and now comes back empty: the liker leaves it
		final ListView likes = post.pinListView;
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return !Start.screenText(likes).contains("绿茵代理");
			}
		});
		assertFalse(Start.screenText(likes).contains("绿茵代理"));
	}
}
