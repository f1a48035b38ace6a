/*
 * Drives the video player activity under Robolectric and checks three things: the title text and
 * the URL last loaded into its web view, that a link no installed app opens is consumed without
 * closing the screen, and that an IntegratedWebView with no video player client hands its web view
 * back after fullscreen. findWebView reaches the web view by walking the tree from the decor view
 * or from the IntegratedWebView.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.selsator.ui.utils.IntegratedWebView;

/** The video player: the video's page in the web view, under its title. */
public class MediaPlayeractivityTest extends AppTestCase {

	@Test
	public void playsTheVideoUnderItsTitle() throws Exception {
		// The same string goes in as the path extra and must come back unchanged as the last
		// loaded URL.
		String video = "http://cdn.example/server_api/static/videos/81.mp4";
		MediaPlayeractivity screen = Robolectric.buildActivity(MediaPlayeractivity.class,
				new Intent().putExtra("path", video).putExtra("title", "挥杆基础")).setup().get();

		assertEquals("挥杆基础", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(video, shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void aLinkThatNoAppOpensLeavesThePage() throws Exception {
		MediaPlayeractivity screen = Robolectric.buildActivity(MediaPlayeractivity.class,
				new Intent().putExtra("path", "http://cdn.example/server_api/static/videos/81.mp4")).setup().get();
		WebView page = findWebView(screen.getWindow().getDecorView());
		// With checkActivities on, Robolectric's startActivity fails when no activity resolves the
		// intent, so this scheme stands for a link that nothing installed opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		// True means the web view client took the URL instead of letting the page load it, and
		// isFinishing shows the unresolved link did not close the screen.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aFullscreenVideoWithNoActivityGivesThePageBackWhenHidden() throws Exception {
		MediaPlayeractivity screen = Robolectric.buildActivity(MediaPlayeractivity.class).setup().get();
		IntegratedWebView view = new IntegratedWebView(screen);
		// A null video player client is the case under test: the chrome client must still manage
		// the custom view on its own.
		view.setVideoPlayerClient(null);
		WebView page = findWebView(view);
		WebChromeClient client = shadowOf(page).getWebChromeClient();

		// Showing a custom view takes the web view out of the IntegratedWebView's tree, so the
		// search finds none. Hiding must put back the very same instance, which assertSame checks
		// rather than equality.
		client.onShowCustomView(new FrameLayout(screen), null);
		assertNull(findWebView(view));
		client.onHideCustomView();
		assertSame(page, findWebView(view));
	}

	/**
	 * Depth-first, children in index order, returning the first WebView met or null if the tree
	 * has none.
	 */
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
