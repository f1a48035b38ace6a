/*
 * Tests the coaches' video feed. open builds the screen and waits until its adapter field is set,
 * and firstRow inflates row 0 through that adapter. Signed out, the row's delete control is hidden
 * and play starts MediaPlayeractivity. Signed in as the coach, the delete control shows, and
 * confirming in the popup empties the list on the server too. The right title icon asks a
 * signed-out user to sign in, and for the coach it opens a popup whose take-photo button starts
 * the camera with a 5 MB limit.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

/** 在线教学: the coaches' video feed; play a video, delete one's own. */
public class LineTeachMainActiviryTest extends AppTestCase {

	private static final String VIDEO_TEXT = "今天讲讲正确的握杆方法";

	private LineTeachMainActiviry open() throws Exception {
		final LineTeachMainActiviry screen = Robolectric.buildActivity(LineTeachMainActiviry.class).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Only the adapter field is awaited, not a row count, so an empty feed also ends
				// the wait.
				return screen.adapter != null;
			}
		});
		return screen;
	}

	private View firstRow(LineTeachMainActiviry screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_refresh);
		// Reads row 0 from the screen's adapter directly. The ListView only serves as the parent
		// for inflation.
		return screen.adapter.getView(0, null, list);
	}

	@Test
	public void videoPlaysInThePlayer() throws Exception {
		LineTeachMainActiviry screen = open();
		View row = firstRow(screen);
		assertTrue(LoginActivityTest.texts(row).contains(VIDEO_TEXT));
		// Signed out, the delete control on the seeded video is GONE.
		assertEquals(View.GONE, row.findViewById(R.id.del_tex_vodeo).getVisibility());
		row.findViewById(R.id.video_play_btn).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();

		assertEquals(MediaPlayeractivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://cdn.example/server_api/static/speaks/91.mp4", started.getStringExtra("path"));
		assertEquals(VIDEO_TEXT, started.getStringExtra("title"));
	}

	@Test
	public void coachDeletesOwnVideo() throws Exception {
		signIn("13800000002", "coach8888");
		final LineTeachMainActiviry screen = open();
		View delete = firstRow(screen).findViewById(R.id.del_tex_vodeo);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The confirm popup is found through the application shadow, and its confirm button uses
		// the btn_take_photo id.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Zero rows means the only video has left the list.
				return screen.adapter.getCount() == 0;
			}
		});

		assertEquals("删除成功!!", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen also shows zero rows, so the deletion reached the server.
		assertEquals(0, open().adapter.getCount());
	}

	@Test
	public void aSignedInCoachRecordsAVideoOfUpTo5MB() throws Exception {
		signIn("13800000002", "coach8888");
		LineTeachMainActiviry screen = open();
		screen.getRight_iv().performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;

		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// 5L * 1024 * 1024 is 5,242,880 bytes, carried as a long size limit on the capture intent.
		assertEquals(5L * 1024 * 1024, camera.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
	}

	@Test
	public void postingAsksForSignIn() throws Exception {
		LineTeachMainActiviry screen = open();
		screen.getRight_iv().performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The feed stays open beneath the sign-in screen.
		assertFalse(screen.isFinishing());
	}
}
