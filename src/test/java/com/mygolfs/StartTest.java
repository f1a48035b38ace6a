/*
 * Launches the app, checks that the main activity shows the home page, and waits until the banner
 * gallery has an adapter. It then checks the visible text of the whole page against the five
 * button labels. It fetches the banner list straight from the server and checks that the gallery,
 * the dot row and the server list all have the same length. Each picture URL the gallery holds
 * must equal the server entry at the same index.
 */
package com.mygolfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsator.android.activity.MainActivity;
import com.selsator.home.HomeActivity;
import com.selsator.type.BadsBeans;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The start: after the splash the home tab shows its five buttons and the server's banners. */
public class StartTest extends AppTestCase {

	@Test
	public void homeTabShowsItsButtonsAndTheServersBanners() throws Exception {
		Activity main = Start.launch();
		assertTrue(main instanceof MainActivity);
		Activity home = Start.currentPage(main);
		assertEquals(HomeActivity.class, home.getClass());

		// Final so the anonymous Callable below can read it; the later count checks depend on this
		// wait having set an adapter.
		final Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter() != null;
			}
		});
		// Text of the whole decor view, so a label counts wherever it sits in the layout.
		String screen = Start.screenText(home.getWindow().getDecorView());
		for (String button : new String[] { "高尔夫教学", "球场预订", "全球旅游", "高尔夫商城", "精彩专题" }) {
			assertTrue(screen, screen.contains(button));
		}
		JSONArray banners = JSON.parseObject(IOUtils.toString(
				new URL("http://api.example/server_api/golfconst/appAdvList?columnType=1"), "UTF-8")).getJSONArray("data");
		// A non-empty list is required, or the three equal-count checks below would also pass with
		// an empty gallery.
		assertTrue(banners.size() > 0);
		assertEquals(banners.size(), gallery.getAdapter().getCount());
		assertEquals(banners.size(), ((LinearLayout) home.findViewById(R.id.ll_point)).getChildCount());
		// getList is called by reflection because the adapter's class is not named here. The items
		// are cast to BadsBeans and compared by position, so order matters too.
		List<?> shown = ReflectionHelpers.callInstanceMethod(gallery.getAdapter(), "getList");
		for (int i = 0; i < banners.size(); i++) {
			assertEquals(banners.getJSONObject(i).getString("picUrl"), ((BadsBeans) shown.get(i)).getPicUrl());
		}
	}
}
