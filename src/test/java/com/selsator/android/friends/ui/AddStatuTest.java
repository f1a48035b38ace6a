/*
 * Robolectric tests of composing a friend-circle post and previewing its pictures. addPicture()
 * taps the grid's last cell (the add cell), picks a photo from the sheet and feeds the ACTION_PICK
 * result back as a file Uri, so the grid grows by one. Posts are checked on the server through
 * ShareActivityTest.newestOwnPost, and the picture post is also checked in the feed after its
 * result is delivered. The voice test reaches the recorder by reflection and tells
 * ShadowMediaPlayer the clip's length. The preview test deletes a picture in LargePicACT from the
 * static AddStatuActivity.imageInfos list.
 */
package com.selsator.android.friends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.group.LargePicACT;
import com.selsator.android.group.SocialTestCase;
import com.selsator.android.group.model.ImageBean;
import com.torranex.ui.PhotoViewActivity;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Posting to the friend circle with pictures ("发表动态") and the picture preview that deletes one (job 3). */
public class AddStatuTest extends SocialTestCase {

	/** Adds a gallery picture through the "+" cell. */
	static void addPicture(AddStatuActivity compose, File picture) throws Exception {
		GridView grid = (GridView) compose.findViewById(R.id.friends_addstatu_gv_pics);
		// The add cell sits last, at getCount() - 1.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sheet.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(compose).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picked file goes straight to onActivityResult, since no gallery app runs.
		shadowOf(compose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void postsTextWithAPictureAndTheFeedShowsIt() throws Exception {
		signIn(COACH);
		FriendsGroupStatusActivity feed = FriendsFeedTest.feed();
		feed.findViewById(R.id.titleRight_tv).performClick();
		Intent open = started(feed);
		AddStatuActivity compose = start(AddStatuActivity.class, open);
		((EditText) compose.findViewById(R.id.friends_addstatu_et_content)).setText("新球杆到了");
		addPicture(compose, CoverTest.galleryPicture("club.jpg"));
		// The count of 2 is the one picture plus the add cell.
		assertEquals(2, ((GridView) compose.findViewById(R.id.friends_addstatu_gv_pics)).getCount());
		compose.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("发表成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());

		JSONObject post = ShareActivityTest.newestOwnPost();
		assertEquals("新球杆到了", post.getString("content"));
		assertEquals(1, post.getJSONArray("picUrl").size());

		// Only the compose screen's result code is passed back to the feed, with no data.
		shadowOf(feed).receiveResult(open, shadowOf(compose).getResultCode(), null);
		View row = FriendsFeedTest.row(FriendsFeedTest.list(feed.getWindow().getDecorView()), "新球杆到了");
		row.findViewById(R.id.friend_img_speaklogo1).performClick();
		Intent viewer = started(feed);
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		ImageBean bean = (ImageBean) viewer.getSerializableExtra("img_bean");
		// The viewer is given the same picture URL the server stored.
		assertEquals(post.getJSONArray("picUrl").getString(0), bean.getUrls()[0]);
	}

	@Test
	public void recordsAVoiceClipAndPostsIt() throws Exception {
		signIn(COACH);
		AddStatuActivity compose = start(AddStatuActivity.class, new Intent());
		Button record = (Button) compose.findViewById(R.id.friends_addstatu_btn_record);
		record.performClick();
		assertEquals("停止录音", record.getText().toString());
		// The activity's recorder field wraps a MediaRecorder in its own recorder field, and both
		// are read by reflection.
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(compose, "recorder"), "recorder");
		String clip = shadowOf(recorder).getOutputPath();
		// The clip file is named with digits and .amr under a camera directory.
		assertTrue(clip, clip.matches(".*/camera/\\d+\\.amr"));
		// what the microphone recorded: a clip of 5 s
		FileUtils.writeByteArrayToFile(new File(clip), "#!AMR\n".getBytes());
		// This registers 5000 ms for that path, which the screen shows as 5''.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		record.performClick();
		assertEquals("录音", record.getText().toString());
		TextView row = (TextView) ((ViewGroup) compose.findViewById(R.id.friends_addstatu_audios)).getChildAt(0);
		assertEquals("5''", row.getText().toString());
		row.performClick();
		// isSelected marks the row as playing.
		assertTrue("plays", row.isSelected());
		Start.pump(300, null);
		// After 300 ms the row shows elapsed time over total time: 0 of 5 seconds.
		assertEquals("0/5''", row.getText().toString());

		compose.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("发表成功"));
		JSONObject post = ShareActivityTest.newestOwnPost();
		assertEquals(1, post.getJSONArray("audioUrl").size());
		// The post stores the clip length in whole seconds, so 5000 ms becomes 5.
		assertEquals("5", post.getJSONArray("audioTime").getString(0));
	}

	@Test
	public void nothingToPostIsRejected() throws Exception {
		signIn(COACH);
		AddStatuActivity compose = start(AddStatuActivity.class, new Intent());
		compose.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("内容不能为空"));
		// No post was stored, since user 2's first page of posts is empty.
		assertEquals(0, circle("speak/userlist", "userId", "2", "page", "0").getJSONArray("data").size());
	}

	@Test
	public void thePreviewDeletesAPicture() throws Exception {
		signIn(COACH);
		AddStatuActivity compose = start(AddStatuActivity.class, new Intent());
		addPicture(compose, CoverTest.galleryPicture("a.jpg"));
		addPicture(compose, CoverTest.galleryPicture("b.jpg"));
		GridView grid = (GridView) compose.findViewById(R.id.friends_addstatu_gv_pics);
		// Position 1 is b.jpg, the second picture, and the preview is opened at that index.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(compose).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("position", -1));

		LargePicACT preview = start(LargePicACT.class, open);
		// The title is position + 1 over the picture count: 1 + 1 over 2 gives (2/2).
		assertEquals("(2/2)", ((TextView) preview.findViewById(R.id.title)).getText().toString());
		// "删除" asks through showDialog(id), whose Robolectric shadow only calls onCreateDialog(int): the screen's
		// onCreateDialog(int, Bundle) is called as Android does
		preview.findViewById(R.id.titleRight_tv).performClick();
		((Dialog) ReflectionHelpers.callInstanceMethod(preview, "onCreateDialog", ClassParameter.from(int.class, 2013),
				ClassParameter.from(Bundle.class, null))).show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.pump(100, null);
		// After the delete one picture is left, shown as (1/1), and the static list keeps a.jpg.
		assertEquals("(1/1)", ((TextView) preview.findViewById(R.id.title)).getText().toString());
		assertTrue(AddStatuActivity.imageInfos.get(0).picPath.endsWith("a.jpg"));

		preview.findViewById(R.id.titleLeft_iv).performClick();
		assertTrue(preview.isFinishing());
		// has_del tells the compose screen that a picture was removed.
		assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("has_del", false));
		shadowOf(compose).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		Start.pump(100, null);
		// The count of 2 is a.jpg plus the add cell.
		assertEquals(2, grid.getCount());
	}
}
