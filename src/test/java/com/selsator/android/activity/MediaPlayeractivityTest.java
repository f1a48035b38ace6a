package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;

/** The video player: the video's page in the web view, under its title. */
public class MediaPlayeractivityTest extends AppTestCase {

	@Test
	public void playsTheVideoUnderItsTitle() throws Exception {
		String video = "http://cdn.example/server_api/static/videos/81.mp4";
		MediaPlayeractivity screen = Robolectric.buildActivity(MediaPlayeractivity.class,
				new Intent().putExtra("path", video).putExtra("title", "挥杆基础")).setup().get();

		assertEquals("挥杆基础", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(video, shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl());
	}

	static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
