/*
 * Robolectric tests of changing the album cover, checked against the cover the server stores (read
 * through myCover()) and the one the app's user info holds. A preset cover goes from the feed
 * background through a popup to ConversActivity3 and CoverListActivity, then is picked and set. An
 * own picture goes from ConversActivity3 through PickBitmapActivity and a gallery result.
 * galleryPicture() writes real JPEG files for the gallery results, and waitFinishing() waits for a
 * screen to close after a successful set.
 */
package com.selsator.android.friends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.PickBitmapActivity;
import com.selsator.android.group.SocialTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The album cover: a preset one (job 11) or an own picture (job 10), from "更换相册封面" (ConversActivity3). */
public class CoverTest extends SocialTestCase {

	static String myCover() throws Exception {
		// The cover is read from the circle login response's covers field.
		return circle("login", "name", "李教练", "icon", "").getJSONObject("data").getString("covers");
	}

	/** A picture in the gallery: its file. */
	public static File galleryPicture(String name) throws Exception {
		// A small 60 by 40 solid green bitmap is used, so the file decodes as a valid JPEG.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		// The file is written to the app's cache dir and later handed over as a file Uri.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The assertion after the wait names the screen that did not close.
		assertTrue(activity.getClass().getSimpleName() + " closes", activity.isFinishing());
	}

	@Test
	public void choosesAPresetCover() throws Exception {
		signIn(COACH);
		FriendsGroupStatusActivity feed = FriendsFeedTest.feed();
		FriendsFeedTest.list(feed.getWindow().getDecorView()).findViewById(R.id.activity_speak_img_bg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo_conver).performClick();
		ConversActivity3 convers = start(ConversActivity3.class, started(feed));
		// Opening the cover chooser closes the feed.
		assertTrue(feed.isFinishing());
		assertTrue(waitText(convers, "更换相册封面"));
		convers.findViewById(R.id.covers_btn_internet).performClick();
		Intent next = started(convers);
		assertEquals(CoverListActivity.class.getName(), next.getComponent().getClassName());
		CoverListActivity list = start(CoverListActivity.class, next);

		final GridView grid = (GridView) list.findViewById(R.id.covers_gv_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The preset list offers 2 covers, and the second one, at position 1, is picked.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Picking a cover shows it large before it is set.
		assertEquals(View.VISIBLE, list.findViewById(R.id.covers_big_show).getVisibility());
		list.findViewById(R.id.covers_internet_btn_set).performClick();

		assertTrue(waitToast("设置成功"));
		String cover = "http://cdn.example/server_api/static/covers/172.jpg";
		assertEquals(cover, myCover());
		// The new cover is also stored on the current user info, as well as on the server.
		assertEquals(cover, LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo().getCovers());
		waitFinishing(list);
		waitFinishing(convers);
	}

	@Test
	public void theSetButtonWantsACover() throws Exception {
		signIn(COACH);
		CoverListActivity list = start(CoverListActivity.class, new Intent());
		list.findViewById(R.id.covers_internet_btn_set).performClick();
		// Without a picked cover the set is refused, and the stored cover stays empty.
		assertTrue(waitToast("选择图片失败"));
		assertEquals("", myCover());
	}

	@Test
	public void uploadsAPictureFromTheGallery() throws Exception {
		signIn(COACH);
		ActivityController<ConversActivity3> controller = Robolectric.buildActivity(ConversActivity3.class,
				new Intent(RuntimeEnvironment.getApplication(), ConversActivity3.class)).setup();
		ConversActivity3 convers = controller.get();
		convers.findViewById(R.id.covers_btn_local_pics).performClick();
		Intent pick = started(convers);
		// The pause and the resume after the picker stand for the chooser leaving the front and
		// coming back.
		controller.pause();

		PickBitmapActivity picker = start(PickBitmapActivity.class, pick);
		Intent gallery = shadowOf(picker).getNextStartedActivity();
		// The gallery result is handed straight to the picker.
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryPicture("green.jpg"))));
		Start.pump(200, null);
		controller.resume();

		assertTrue(waitToast("设置成功"));
		String cover = myCover();
		// The server stores the upload under its files path.
		assertTrue(cover, cover.startsWith("http://friends.app.example:8080/files/"));
		String local = LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo().getCovers();
		// Locally, the cover is a path to a file that exists on the device.
		assertTrue(local, new File(local).isFile());
		waitFinishing(convers);
	}
}
