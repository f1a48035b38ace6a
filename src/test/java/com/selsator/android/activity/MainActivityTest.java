/*
 * Tests the launcher activity. Start.launch returns the running MainActivity, a TabActivity with
 * home, relation, message and setting tabs, with the home page shown first. A what-10 message
 * carrying order JSON, sent to its static handler, sets the course-order flag, the order type and
 * the settings badge, and toasts the message. An error_msg extra is toasted at start. A launch
 * after the server logged the session out signs in again with the stored password and stores a new
 * token.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.HomeActivity;

/** The launcher: splash, then the tab pages; the handler other screens and the push channel talk to. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void startShowsTheHomeTab() throws Exception {
		Activity main = Start.launch();

		assertTrue(main instanceof MainActivity);
		for (String tab : new String[] { "home", "relation", "message", "setting" }) {
			assertNotNull(tab, shadowOf(((TabActivity) main).getTabHost()).getSpecByTag(tab));
		}
		assertTrue(Start.currentPage(main) instanceof HomeActivity);
	}

	@Test
	public void orderPushSetsTheNewOrderFlag() throws Exception {
		Start.launch();
		// A message with what 10 and the order JSON string as obj is posted to the static handler.
		Message.obtain(MainActivity.handler, 10, "{\"orderId\":7,\"orderType\":2,\"message\":\"您有新的课程订单\"}").sendToTarget();
		// A short pump with no condition lets the looper deliver the message.
		Start.pump(200, null);

		assertTrue(PreferencesUtil.getCoursesOrder());
		assertEquals(2, MainActivity.orderType);
		assertEquals(View.VISIBLE, MainActivity.setting_iv_tag.getVisibility());
		assertEquals("您有新的课程订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void endedSessionShowsTheServerMessage() throws Exception {
		Intent intent = new Intent().putExtra("error_msg", "登录已过期，请重新登录");
		Robolectric.buildActivity(MainActivity.class, intent).setup();

		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStartAfterTheServerDroppedTheSessionSignsInAgain() throws Exception {
		signIn("13800000002", "coach8888");
		String dropped = PreferencesUtil.getAuthToken();
		// Ends the session on the server only, while the client keeps its stored token and
		// password.
		api("logout");
		Start.launch();

		assertNotEquals(dropped, PreferencesUtil.getAuthToken());
		// The fresh sign-in yields the same user id 2 as before.
		assertEquals(2, LaijiaoliuApp.getServiceProvider().getMyInfo().getRoosherId());
		assertEquals("coach8888", PreferencesUtil.getPassword());
	}
}
