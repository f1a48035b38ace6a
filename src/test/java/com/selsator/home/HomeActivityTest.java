/*
 * Drives HomeActivity as launched from the splash. Its buttons start the travel, shop, teaching
 * and course-booking screens, checked through HomeTestBase.started, while rb_5 switches the topics
 * fragment to the top instead. Banner tests wait for the gallery to load and tap a banner by
 * position. Banner 0 opens an ad page in a WebView, and banner 1 starts the login screen until the
 * coach is signed in.
 */
package com.selsator.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.course.book.GolfCourseBookActivity;
import com.mygolfs.R;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.SecondADVActivity;
import com.selsator.android.activity.SelsatorTeaching;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.home.fragment.ListTopImageFragment;
import com.selsator.mark.MarkStoreActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The home page (job 1): its five buttons and its banner gallery. */
public class HomeActivityTest extends HomeTestBase {

	/**
	 * The wait asks for at least 2 items because the tests tap positions 0 and 1.
	 */
	static Gallery banners(final HomeActivity home) throws Exception {
		final Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		waitItems(new Callable<SpinnerAdapter>() {
			public SpinnerAdapter call() {
				return gallery.getAdapter();
			}
		}, 2);
		return gallery;
	}

	static void tapBanner(Gallery gallery, int position) {
		// A fresh view from the adapter is passed as the clicked row, with the position also used
		// as the item id.
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
	}

	@Test
	public void theButtonsOpenTravelShopTeachingCourseBookingAndTopics() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.rb_2).performClick();
		// started also takes the intent off the list, so each later check sees only the next
		// button's screen.
		assertEquals(TravelMainFragment.class.getName(), started(home));
		home.findViewById(R.id.rb_3).performClick();
		// waitStarted only peeks, so started on the next line reads the same shop intent and then
		// removes it.
		Intent shop = waitStarted(home);
		assertEquals(MarkStoreActivity.class.getName(), started(home));
		assertEquals("NOALARM", shop.getStringExtra("ALARM"));
		home.findViewById(R.id.rb_4).performClick();
		assertEquals(SelsatorTeaching.class.getName(), started(home));
		home.findViewById(R.id.rb_6).performClick();
		assertEquals(GolfCourseBookActivity.class.getName(), started(home));

		home.findViewById(R.id.rb_5).performClick();
		// rb_5 starts no screen; top waits 200 ms and returns the last visible added fragment.
		ListTopImageFragment topics = (ListTopImageFragment) top(home);
		assertEquals("精彩专题", ((TextView) topics.getView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aBannerOpensItsPage() throws Exception {
		HomeActivity home = home();
		tapBanner(banners(home), 0);
		// follow fails unless the banner started AdDetailsActivity, then builds that screen from
		// the banner's intent.
		AdDetailsActivity ad = follow(home, AdDetailsActivity.class);
		assertEquals("春季球场特惠", ad.getTv_title().getText().toString());
		assertEquals("http://api.example/server_api/golfconst/appAdvDetails?Id=1",
				shadowOf((WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theVoteBannerIsForSignedInUsers() throws Exception {
		HomeActivity home = home();
		Gallery gallery = banners(home);
		tapBanner(gallery, 1);
		// Signed out, the vote banner starts the login screen instead of the vote page.
		assertEquals(LoginActivity.class.getName(), started(home));

		signInCoach();
		// The same gallery is tapped again after sign-in, without reloading the home page.
		tapBanner(gallery, 1);
		Intent vote = waitStarted(home);
		assertEquals(SecondADVActivity.class.getName(), started(home));
		assertEquals(2, vote.getIntExtra("parentId", -1));
		assertEquals(1, vote.getIntExtra("ismultiple", 0));
		// The vote extras parentId, ismultiple and endTime carry the second banner's data from the
		// seed.
		assertEquals("2030/12/31 23:59", vote.getStringExtra("endTime"));
	}
}
