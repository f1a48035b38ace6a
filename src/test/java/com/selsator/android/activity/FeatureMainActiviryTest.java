/*
 * Tests the teach-type tab host. firstTab builds it with no extras, takes the shown page and waits
 * for its list to hold more than one row. The first tab carries INT 18 and lists only its own
 * items, and a click on position 1 starts WebViewActivity with that item's id, title and tag.
 * Calling onLoadMore past the last page must toast 没有数据 and leave the row count unchanged.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

/** 专题教学: the four teach-type tabs, each a list whose items open their web page. */
public class FeatureMainActiviryTest extends AppTestCase {

	private static Activity firstTab() throws Exception {
		// With no extra the host opens its default tab, the one whose INT is 18.
		Activity host = Robolectric.buildActivity(FeatureMainActiviry.class).setup().get();
		Activity page = Start.currentPage(host);
		final ListView list = list(page);
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		return page;
	}

	private static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.lv_refresh);
	}

	@Test
	public void firstTabListsItsItemsAndOpensOne() throws Exception {
		Activity page = firstTab();
		assertEquals("18", page.getIntent().getStringExtra("INT"));
		String text = Start.screenText(page.getWindow().getDecorView());
		// The first tab shows its own item but not one that belongs to another tab.
		assertTrue(text, text.contains("开球区的站位") && !text.contains("沙坑救球"));

		list(page).performItemClick(null, 1, 1);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("61", started.getStringExtra("ID"));
		assertEquals("开球区的站位", started.getStringExtra("TITLE"));
		assertEquals("tag2", started.getStringExtra("TAG"));
	}

	@Test
	public void loadingPastTheLastPageKeepsTheList() throws Exception {
		// The cast holds because the first tab's page is FeatureMainActiviry_one. onLoadMore is
		// called directly instead of scrolling the list.
		FeatureMainActiviry_one page = (FeatureMainActiviry_one) firstTab();
		int rows = list(page).getAdapter().getCount();
		page.onLoadMore();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends on any toast, and the assertion below checks that it is the
				// no-data one.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});

		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		// The row count read before loading must be unchanged, so an empty page keeps the rows
		// already shown.
		assertEquals(rows, list(page).getAdapter().getCount());
	}
}
