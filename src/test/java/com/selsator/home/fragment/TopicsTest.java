/*
 * Walks the topics part of the home screen: the topics button lists subjects under a banner, a
 * subject lists its places in pages that are cached for offline use, a place opens a web page, and
 * a search finds places by word. rows, items and waitRows read the pull-to-refresh list inside any
 * of these pages, and subject taps its way from home to one subject. The last test checks that
 * Back, sent as real key events, leaves both the topics list and the travel screen's tabs working.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.Md5Encode;
import com.selsator.home.HomeActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.home.adapter.PictureScrollPagerAdapter;
import com.selsator.home.http.BLocalModel;
import com.selsator.home.http.BSingleModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The topics (jobs 2 to 4): the elite subjects under their banner, a subject's places, a place's page. */
public class TopicsTest extends HomeTestBase {

	static ListView rows(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The list's items (without its header rows). */
	static ListAdapter items(View page) {
		ListAdapter a = rows(page).getAdapter();
		// Null until the list has an adapter, which lets the waiting loop keep polling instead of
		// failing.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** The list's items once there are n of them (or 10 s have passed). */
	static ListAdapter waitRows(final View page, int n) throws Exception {
		return waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return items(page);
			}
		}, n);
	}

	static void tap(ListView list, int position) {
		// The position is passed as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Home's topics button, then the subject at the given row. */
	static ListFragment subject(HomeActivity home, int row) throws Exception {
		home.findViewById(R.id.rb_5).performClick();
		View topics = top(home).getView();
		// The topics list has two rows ahead of its subjects, so subject 1 is position 3, the row
		// topicsShowTheSubjectsUnderTheServersBanner taps to open 练习场.
		tap(rows(topics), row + 2);
		return (ListFragment) top(home);
	}

	@Test
	public void topicsShowTheSubjectsUnderTheServersBanner() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.rb_5).performClick();
		View topics = top(home).getView();
		ListAdapter subjects = waitRows(topics, 3);
		assertEquals(3, subjects.getCount());
		assertEquals("球场推荐", ((BLocalModel) subjects.getItem(0)).getTitle());
		assertEquals("高尔夫用品店", ((BLocalModel) subjects.getItem(2)).getTitle());
		assertEquals("golf_shop", ((BLocalModel) subjects.getItem(2)).getM());
		final ViewPager banner = (ViewPager) topics.findViewById(R.id.viewpager);
		// The banner fills in separately from the list, so it is waited on by itself.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null;
			}
		});
		assertTrue(banner.getAdapter() instanceof PictureScrollPagerAdapter);
		assertEquals(1, banner.getAdapter().getCount());

		tap(rows(topics), 3);
		ListFragment subject = (ListFragment) top(home);
		assertEquals("练习场", ((TextView) subject.getView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aSubjectListsItsPlacesPageByPageAndKeepsThemForOfflineUse() throws Exception {
		HomeActivity home = home();
		final View places = subject(home, 1).getView();
		final ListAdapter online = waitRows(places, 2);
		assertEquals(2, online.getCount());
		assertEquals("南山练习场", ((BSingleModel) online.getItem(0)).getTitle());
		// Each page is cached under the MD5 of "cach", the subject key and the page number, so
		// page 1 of driving_range is stored under the hash of "cachdriving_range1".
		assertNotNull(CaChUtil.getCachData(Md5Encode.getMD5("cach" + "driving_range" + 1)));

		// Pulling with false asks for the next page, whose cache key ends in 2.
		pull(places.findViewById(R.id.listview), false);
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				// the page is cached before the list ends its refresh, which must end before the next pull
				return CaChUtil.getCachData(Md5Encode.getMD5("cach" + "driving_range" + 2)) != null
						&& !((PullToRefreshListView) places.findViewById(R.id.listview)).isRefreshing();
			}
		});
		assertNotNull(CaChUtil.getCachData(Md5Encode.getMD5("cach" + "driving_range" + 2)));
		// After that load the shown adapter is still the page-1 one, with two items.
		assertEquals(2, online.getCount());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next pull has to be served from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(places.findViewById(R.id.listview), true);
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the list holds a different adapter object, which marks the offline
				// reload.
				return items(places) != online;
			}
		});
		ListAdapter offline = waitRows(places, 2);
		assertTrue(offline != online);
		assertEquals("福田练习场", ((BSingleModel) offline.getItem(1)).getTitle());
	}

	@Test
	public void aPlaceOpensItsPageToShare() throws Exception {
		HomeActivity home = home();
		View places = subject(home, 0).getView();
		waitRows(places, 1);
		// Position 1 is the first place after the list's leading row.
		tap(rows(places), 1);
		WebViewFragment_new page = (WebViewFragment_new) top(home);
		assertEquals("观澜湖高尔夫球会", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
		assertEquals("http://golf.example/?m=content&a=show&id=201",
				shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());

		page.getView().findViewById(R.id.titleRight_iv).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * A fixed phone-sized screen, so the search field is laid out with a real height.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theTopicSearchFindsThePlacesThatHoldTheWordAndSaysWhenNoneDoes() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.rb_5).performClick();
		top(home).getView().findViewById(R.id.titleRight_iv).performClick();
		View search = top(home).getView();
		EditText field = (EditText) search.findViewById(R.id.et_search);
		assertTrue(field.isShown() && field.getHeight() > 0);
		field.setText("练习场");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitText(search, "南山练习场") && waitText(search, "福田练习场"));
		assertFalse(Start.screenText(search).contains("观澜湖"));

		// Clears earlier toasts so waitToast can match only the one from the next search.
		ShadowToast.reset();
		field.setText("溜冰场");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitToast("数据已加载完毕"));
		// A search with no match also clears the previous results.
		assertFalse(Start.screenText(search).contains("南山练习场"));
		assertTrue(search.findViewById(R.id.titleLeft_iv).isShown());
		search.findViewById(R.id.titleLeft_iv).performClick();
		assertTrue(top(home) instanceof ListTopImageFragment);
	}

	static void pressBack(Activity activity) {
		// Down then up, so the back key goes through the activity's key handling rather than a
		// direct onBackPressed call.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void afterTheBackKeyTheSubjectsAndTheMatchTabStillRespond() throws Exception {
		HomeActivity home = home();
		subject(home, 1);
		pressBack(home);
		assertTrue(top(home) instanceof ListTopImageFragment);
		// After Back, the topics list must still open a subject.
		tap(rows(top(home).getView()), 3);
		assertTrue(top(home) instanceof ListFragment);

		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		travel.findViewById(R.id.rb_TravelControl).performClick();
		pressBack(travel);
		assertTrue(top(travel) instanceof TraverFragment_Overseas);
		// After Back from the match tab, choosing it again must bring the match list back.
		travel.findViewById(R.id.rb_TravelControl).performClick();
		assertTrue(top(travel) instanceof TraverFragment_Match);
	}
}
