/*
 * Builds the itinerary screen with an int url extra of 1234 and checks that its web view loads the
 * trip-order page with orderId 1234.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;

/** 查看行程单: the trip order's page. */
public class ItineraryActivityTest extends AppTestCase {

	@Test
	public void showsTheTripOrderPage() throws Exception {
		// The url extra is an int that ends up as the orderId query value.
		ItineraryActivity screen = Robolectric.buildActivity(ItineraryActivity.class, new Intent().putExtra("url", 1234)).setup().get();

		assertEquals("http://trip.example/server_api/matchtravel/cfindTripOrder?orderId=1234",
				shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
