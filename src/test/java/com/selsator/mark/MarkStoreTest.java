/*
 * Drives the store screen and the snap-up reminder path. The store's ViewPager holds one list
 * fragment per category: page 0 recommended, 1 snap-ups, 2 clubs in these tests. The reminder path
 * runs from the list through AlarmManager and the receiver to the ringing screen. Helpers find a
 * page's fragment by the tag the pager adapter gives it and wait until its list has rows, since
 * fragments and data arrive later. Tests cover sorting the page in view, row text, the details
 * intent, reminder scheduling and its duplicate guard, and removing a fragment before its data
 * arrives.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The store's category pages, a goods list, the snap-up list with its reminder and the reminder's alarm (jobs 15 to 18). */
public class MarkStoreTest extends ShopTestBase {

	static MarkStoreActivity store() {
		// NOALARM marks an ordinary opening; the alarm screen opens the store with ALARM instead,
		// as the reminder test checks.
		return start(MarkStoreActivity.class, new Intent().putExtra("ALARM", "NOALARM"));
	}

	/** The list of the store's page n once it shows at least one row. */
	static ListView page(final MarkStoreActivity store, final int n) throws Exception {
		final ViewPager pager = (ViewPager) store.findViewById(R.id.vp);
		// Waits until the pager has an adapter and page n's fragment exists with a view; the
		// fragment is absent until the pager builds that page.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && fragment(store, n) != null && fragment(store, n).getView() != null;
			}
		});
		ListView list = ((PullToRefreshListView) fragment(store, n).getView().findViewById(R.id.glof_refreshListview)).getRefreshableView();
		waitRows(list, 2);
		return list;
	}

	static Fragment fragment(MarkStoreActivity store, int n) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// a page is found without holding the adapter. The result is null until that page is
		// built.
		return store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + n);
	}

	static String rowText(ListView list, int position) {
		return texts(row(list, position));
	}

	@Test
	public void theStoreShowsItsCategoriesAndSortsThePageAsAsked() throws Exception {
		MarkStoreActivity store = store();
		ListView recommended = page(store, 0);
		assertTrue(text(store), text(store).contains("推荐") && text(store).contains("抢购") && text(store).contains("球杆") && text(store).contains("服饰"));
		assertEquals(3, recommended.getAdapter().getCount());
		assertTrue(rowText(recommended, 1).contains("入门套杆"));

		store.findViewById(R.id.header_right_sort_iv).performClick();
		// Sort option 3 reorders the recommended page so row 1 becomes 速干球衫 and row 2 入门套杆.
		popup().findViewById(R.id.rbtn_sort_3).performClick();
		final MarkStoreActivity shown = store;
		// The sorted data arrives asynchronously, so the check is repeated until it holds. page()
		// is called afresh each time because the list may be rebuilt.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rowText(page(shown, 0), 1).contains("速干球衫");
			}
		});
		assertTrue(rowText(page(store, 0), 1).contains("速干球衫"));
		assertTrue(rowText(page(store, 0), 2).contains("入门套杆"));
	}

	@Test
	public void aSortReachesThePageShownNotTheOneBuiltAhead() throws Exception {
		final MarkStoreActivity store = store();
		// Page 0 is awaited first so the pager exists before switching to page 2. The sort must
		// reach page 2, the page in view, whose row 1 becomes 一号木.
		page(store, 0);
		((ViewPager) store.findViewById(R.id.vp)).setCurrentItem(2);
		assertTrue(rowText(page(store, 2), 1).contains("入门套杆"));
		store.findViewById(R.id.header_right_sort_iv).performClick();
		popup().findViewById(R.id.rbtn_sort_3).performClick();
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rowText(page(store, 2), 1).contains("一号木");
			}
		});
		assertTrue(rowText(page(store, 2), 1).contains("一号木"));
	}

	@Test
	public void aCategoryListsItsGoodsAndOpensOne() throws Exception {
		MarkStoreActivity store = store();
		page(store, 0);
		((ViewPager) store.findViewById(R.id.vp)).setCurrentItem(2);
		ListView clubs = page(store, 2);
		assertEquals(3, clubs.getAdapter().getCount());
		String driver = rowText(clubs, 2);
		// Row 2 shows a full-price goods as 无折扣 with a 20.0 fee and its sold count. Row 1 shows
		// 7.5折 and free shipping.
		assertTrue(driver, driver.contains("一号木") && driver.contains("¥1599.0") && driver.contains("无折扣") && driver.contains("运费:20.0")
				&& driver.contains("已售5件"));
		assertTrue(rowText(clubs, 1), rowText(clubs, 1).contains("7.5折") && rowText(clubs, 1).contains("运费:免运费"));

		// Clicking position 2 opens details with goods 142, and the bean carries the clubs
		// category 26.
		clubs.performItemClick(row(clubs, 2), 2, 0);
		Intent details = shadowOf(store).getNextStartedActivity();
		assertEquals(DetailsMarkShopActiviry.class.getName(), details.getComponent().getClassName());
		MarkShopBean goods = (MarkShopBean) details.getSerializableExtra("MESSAGE");
		assertEquals(142, goods.id);
		assertEquals(26, goods.goodsType);
	}

	@Test
	public void theSnapUpListShowsEachStateAndSetsAReminderOnce() throws Exception {
		MarkStoreActivity store = store();
		ListView rush = page(store, 1);
		// Four rows: row 1 is running, row 2 upcoming and row 3 ended.
		waitRows(rush, 4);
		assertTrue(rowText(rush, 1), rowText(rush, 1).contains("羊皮手套") && rowText(rush, 1).contains("抢购中") && rowText(rush, 1).contains("剩余数量:20"));
		assertTrue(rowText(rush, 3), rowText(rush, 3).contains("速干球衫") && rowText(rush, 3).contains("抢购已结束"));
		View upcoming = row(rush, 2);
		TextView remind = (TextView) upcoming.findViewById(R.id.markrush_timebutton);
		// The start time lies far in the future, so row 2 stays upcoming.
		assertTrue(texts(upcoming), texts(upcoming).contains("2099-01-01 10:00开抢") && remind.getText().toString().equals("开抢提醒"));

		remind.performClick();
		assertEquals("已设开抢提醒", remind.getText().toString());
		// The reminder is stored under the goods id as key with the id as value. The ringing test
		// later reads it back as 0.
		assertEquals(142, PreferencesUtil.getRush("142"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) store.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2099-01-01 10:00").getTime();
		// The alarm is set 50 seconds before the start, that is start − 50,000 ms, with a minute's
		// leeway either way, and it repeats every 10 seconds.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (start - 50 * 1000)) < 60 * 1000);
		assertEquals(10 * 1000, alarm.getIntervalMs());
		// The alarm's PendingIntent targets AlarmResver and carries the goods id as text under
		// ALRM.
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmResver.class.getName(), fires.getComponent().getClassName());
		assertEquals("142", fires.getStringExtra("ALRM"));

		// A second tap on the same row only shows a toast; exactly one alarm stays scheduled.
		row(rush, 2).findViewById(R.id.markrush_timebutton).performClick();
		assertEquals("你已经设置了抢购提醒!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void leavingTheSnapUpListBeforeItArrivesIsSafe() throws Exception {
		MarkStoreActivity store = store();
		// The snap-up list fragment is built directly so it can be added and removed without the
		// pager.
		MarkRushShopingFragment rush = MarkRushShopingFragment.newInstance(25);
		// the list opens and asks for its goods; the user leaves before they arrive
		store.getSupportFragmentManager().beginTransaction().add(rush, "rush").commit();
		store.getSupportFragmentManager().executePendingTransactions();
		store.getSupportFragmentManager().beginTransaction().remove(rush).commit();
		store.getSupportFragmentManager().executePendingTransactions();
		// Pumping lets the pending request complete after removal. The test passes if nothing
		// throws and the fragment has no activity.
		Start.pump(3000, null);
		assertNull(rush.getActivity());
	}

	@Test
	public void theReminderRingsOnceAndLeadsToTheStore() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every media source reports a duration of 1000, so the ringing screen's player can start
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MarkStoreActivity store = store();
		ListView rush = page(store, 1);
		waitRows(rush, 4);
		row(rush, 2).findViewById(R.id.markrush_timebutton).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) store.getSystemService(Context.ALARM_SERVICE));
		Intent fires = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

		// The receiver is called directly with the alarm's saved intent instead of waiting for the
		// alarm to fire.
		new AlarmResver().onReceive(app, fires);
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
		AlarmActivity alarm = start(AlarmActivity.class, ring);
		assertTrue(alarm.mediaPlayer.isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("商城抢购提醒", shadowOf(dialog).getTitle().toString());
		// The positive button clears the stored reminder to 0, releases the player (the field
		// becomes null), opens the store with ALARM and finishes the screen.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, PreferencesUtil.getRush("142"));
		assertNull(alarm.mediaPlayer);
		Intent back = shadowOf(alarm).getNextStartedActivity();
		assertEquals(MarkStoreActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("ALARM", back.getStringExtra("ALARM"));
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void theShopLandingsMoreLinkOpensTheStore() throws Exception {
		FirstMarkStoreActivity landing = start(FirstMarkStoreActivity.class, new Intent());
		landing.findViewById(R.id.firstTextView_more).performClick();
		Intent next = shadowOf(landing).getNextStartedActivity();
		assertEquals(MarkStoreActivity.class.getName(), next.getComponent().getClassName());
		// The landing link passes the same NOALARM extra that store() uses.
		assertEquals("NOALARM", next.getStringExtra("ALARM"));
	}
}
