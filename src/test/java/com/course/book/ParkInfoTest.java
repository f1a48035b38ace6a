/*
 * Starts the park info screen with park 101's stored object as the ballParkObj extra. It checks
 * that the address, description and grass type appear, and that tapping the phone starts an intent
 * whose data is a tel: URI of the park's number.
 */
package com.course.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mygolfs.R;
import com.selsator.mark.ShopTestBase;

import org.junit.Test;

/** A park's stored information (job 11). */
public class ParkInfoTest extends ShopTestBase {

	@Test
	public void theParkIsShownAndItsPhoneCalled() throws Exception {
		BallParkInfoActivity info = start(BallParkInfoActivity.class, new Intent().putExtra("ballParkObj", park("101")));
		assertTrue(waitText(info, "球场类型"));
		String shown = text(info);
		assertTrue(shown, shown.contains("深圳市南山区海湾路1号") && shown.contains("临海而建的锦标级球场。") && shown.contains("百慕大"));
		info.findViewById(R.id.phoneNum_tv).performClick();
		assertEquals("tel:0755-00000001", shadowOf(info).getNextStartedActivity().getData().toString());
	}
}
