/*
 * Opens the certification form for a park, waits for its picture grid to fill and taps the second
 * picture to reach the photo pager. It checks that the counter reads 2/2 and then 1/2 after paging
 * back. It then taps the title to save the shown picture, pumps until a save toast appears, takes
 * the file path out of that toast and checks that the file has content.
 */
package com.torranex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.course.book.bean.BallParkObj;
import com.garritix.UploadCertificationActivity;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo pager (job 27), opened from a picture of the certification form: the counter, the swipe, saving. */
public class PhotoViewTest extends HomeTestBase {

	@Test
	public void theTappedPictureIsCountedAndSaved() throws Exception {
		// Saving writes a file, so external storage is reported as mounted before the form starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signInCoach();
		BallParkObj park = new BallParkObj();
		park.id = "101";
		park.parkName = "海湾高尔夫俱乐部";
		UploadCertificationActivity form = start(UploadCertificationActivity.class, new Intent().putExtra("ballPark", park));
		final GridView grid = (GridView) form.findViewById(R.id.gridview);
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		}, 3);
		// Position 1 is the second grid item, which the pager then counts as picture 2 of 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		PhotoViewActivity photos = follow(form, PhotoViewActivity.class);
		TextView counter = (TextView) photos.findViewById(R.id.indexTV);
		assertEquals("2/2", counter.getText().toString());
		((ViewPager) photos.findViewById(R.id.viewPager)).setCurrentItem(0);
		// Setting the pager to item 0 above is expected to update the same counter view to 1/2.
		assertEquals("1/2", counter.getText().toString());

		photos.findViewById(R.id.indexTitleTV).performClick();
		// The save finishes asynchronously, so the loop is pumped until a toast starting with 保存图片
		// is shown.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存图片");
			}
		});
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("保存图片到: ") && saved.endsWith(" 成功!"));
		// Cuts off the fixed prefix and suffix, so a toast "保存图片到: /x/a.jpg 成功!" gives the path
		// "/x/a.jpg".
		File file = new File(saved.substring("保存图片到: ".length(), saved.length() - " 成功!".length()));
		// A missing file also has length 0, so this check covers both a missing file and an empty
		// one.
		assertTrue(file.length() > 0);
	}
}
