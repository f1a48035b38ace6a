/*
 * Robolectric tests of the teaching home: teaching() builds and resumes the screen, open() taps an
 * entry and returns the intent that tap started, and each test checks the target class and extras.
 * Every tap passes through shown(), so a view that is hidden, outside the window or zero-sized
 * fails the test instead of being clicked. getNextStartedActivity removes the intent it returns,
 * so successive opens each read only the intent from their own tap.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

/** 高尔夫教学, the teaching home: its entries and its featured videos. */
@Config(qualifiers = "w360dp-h640dp")
public class SelsatorTeachingTest extends AppTestCase {

	/** The view, which must show with a size inside the window once laid out. */
	static View shown(View view) {
		HomeTestBase.idleFor(100);
		Rect rect = new Rect();
		// isShown needs the view and all its ancestors to be visible, getGlobalVisibleRect returns
		// false when no part of the view is on screen, and the empty check rejects a zero width or
		// height.
		assertTrue("not shown in the window: " + view, view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty());
		return view;
	}

	/** Taps the view as a user can. */
	static void tap(View view) {
		shown(view).performClick();
	}

	/** The screen the view opens when tapped. */
	static Intent open(Activity screen, int id) {
		tap(screen.findViewById(id));
		// This is null when the tap started nothing, so the caller's getComponent() fails on that
		// entry.
		return shadowOf(screen).getNextStartedActivity();
	}

	static SelsatorTeaching teaching() throws Exception {
		SelsatorTeaching home = Robolectric.buildActivity(SelsatorTeaching.class).setup().get();
		// The screen's on-resume work gets 300 ms to run before a test reads it.
		Start.pump(300, null);
		return home;
	}

	@Test
	public void theEntriesOpenTheirScreens() throws Exception {
		SelsatorTeaching home = teaching();

		assertEquals(LineTeachMainActiviry.class.getName(), open(home, R.id.golf_teach_image2).getComponent().getClassName());
		Intent courses = open(home, R.id.golf_teach_image3);
		assertEquals(CourseMainActiviry.class.getName(), courses.getComponent().getClassName());
		assertEquals("14", courses.getStringExtra("GOTO"));
		assertEquals(FreeSelsatorTeaching.class.getName(), open(home, R.id.more_linear_01).getComponent().getClassName());
		assertEquals(MessageSelsatorTeaching.class.getName(), open(home, R.id.more_linear_02).getComponent().getClassName());
		assertEquals(FeatureMainActiviry.class.getName(), open(home, R.id.golf_teach_image1).getComponent().getClassName());
	}

	@Test
	public void theFeaturedVideosPlay() throws Exception {
		SelsatorTeaching home = teaching();
		assertTrue(waitText(home, "铁杆击球"));
		String text = Start.screenText(home.getWindow().getDecorView());
		// The whole decor view's text is read at once; waiting for 铁杆击球 first means the featured
		// rows have already loaded.
		assertTrue(text, text.contains("挥杆基础") && text.contains("推杆练习") && text.contains("04:10"));

		Intent play = open(home, R.id.golf_teach_vd_01);
		assertEquals(MediaPlayeractivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://cdn.example/server_api/static/videos/81.mp4", play.getStringExtra("path"));
		assertEquals("挥杆基础", play.getStringExtra("title"));
	}
}
