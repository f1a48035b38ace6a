/*
 * Drives the full-screen picture screen under Robolectric. The first test starts it with an
 * ImageBean of three urls and checks that the pager opens at index 1 with one dot per url. It then
 * long-presses the shown page to save the picture and taps the page to close the screen. The
 * second test starts the screen without pictures and checks that it shows an error toast and
 * finishes. The page helper finds a page's picture view by reading fragment fields through
 * reflection.
 */
package com.selsator.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mygolfs.R;
import com.selsator.android.group.model.ImageBean;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The full-screen picture pager (job 4): one dot a picture, a long press saves the picture, a tap closes. */
public class ScreenShortTest extends SocialTestCase {

	/**
	 * Three urls give three dots; the middle one, index 1, is the page shown first in the first
	 * test.
	 */
	static final String[] URLS = { "http://cdn.example/server_api/static/parks/101a.jpg",
			"http://cdn.example/server_api/static/parks/101b.jpg", "http://cdn.example/server_api/static/parks/101.jpg" };

	/** The picture view of the page that shows that url. */
	static ImageView page(ScreenShortActivity screen, String url) {
		// mActive holds only the fragments the pager has created, so a url whose page was never
		// built is not found here.
		List<Fragment> active = ReflectionHelpers.getField(screen.getSupportFragmentManager(), "mActive");
		for (Fragment f : active) {
			// Null slots in the active list are skipped, and each page is matched by its private
			// imageUrl field.
			if (f != null && url.equals(ReflectionHelpers.getField(f, "imageUrl"))) {
				return (ImageView) f.getView().findViewById(R.id.detail_screenshort_img);
			}
		}
		// Failing with the url in the message makes a missing page show up as a plain test failure
		// rather than a NullPointerException on the view lookup.
		throw new AssertionError("no page for " + url);
	}

	@Test
	public void pagesThePicturesAndSavesOne() throws Exception {
		signIn(COACH);
		// The first ImageBean argument acts as the starting page: the next line expects current
		// item 1.
		ScreenShortActivity screen = start(ScreenShortActivity.class, new Intent().putExtra("img_bean", new ImageBean(1, URLS)));
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.detail_screenshort_viewpager)).getCurrentItem());
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.detail_screenshort_layout_circle)).getChildCount());

		page(screen, URLS[1]).performLongClick();
		// Saving does not finish within the click, so the main looper is pumped until a toast with
		// the success word appears.
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("成功");
			}
		});
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("保存图片到: "));
		// The file path is the text between the prefix and the " 成功!" suffix: for "保存图片到: /s/p.jpg
		// 成功!" this gives "/s/p.jpg".
		File saved = new File(toast.substring("保存图片到: ".length(), toast.indexOf(" 成功!")));
		assertTrue(saved.length() > 0);

		// A plain tap on the page, unlike the long press, closes the screen.
		page(screen, URLS[1]).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutPicturesItCloses() throws Exception {
		signIn(COACH);
		// The intent carries only a position and no img_bean, which is the case the screen
		// rejects.
		ScreenShortActivity screen = start(ScreenShortActivity.class, new Intent().putExtra("position", 0));
		assertTrue(waitToast("args wrong!"));
		assertTrue(screen.isFinishing());
	}
}
