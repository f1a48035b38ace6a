/*
 * Signs in the coach and launches the app, then takes the service intent the launch queued and
 * checks that it targets WebSocketService with user id 2. It starts that service by hand and waits
 * for the client to connect. It then files an order through the API and waits for the preference
 * flag that the push sets. The settings badge must go from GONE to VISIBLE, with order type 2 and
 * a toast naming the goods.
 */
package com.obteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mygolfs.Start;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.HomeTestBase;
import com.selsator.service.WebSocketService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The push channel (job 29): an order the server files for the signed-in user reaches the tab host's badge. */
public class OrderPushTest extends HomeTestBase {

	/**
	 * WebSocketService.client is static, so a connection left open would carry into the next test;
	 * it is null when no test started the service.
	 */
	@After
	public void closeChannel() {
		if (WebSocketService.client != null) {
			WebSocketService.client.close();
		}
	}

	@Test
	public void anOrderPushMarksTheSettingsTab() throws Exception {
		signInCoach();
		Start.launch();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WebSocketService.class.getName(), service.getComponent().getClassName());
		assertEquals("2", service.getStringExtra("userId"));
		// Robolectric only records the started service, so the test builds it from the captured
		// intent and runs create and startCommand itself.
		Robolectric.buildService(WebSocketService.class, service).create().startCommand(0, 1);
		// The order is filed only after the connection reports success, so the push cannot arrive
		// before the client listens.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ExampleClient.isConnSuccess;
			}
		});
		// Badge state before the push, so the VISIBLE check below shows a change.
		assertEquals(View.GONE, MainActivity.setting_iv_tag.getVisibility());

		// orderType 2 here is what MainActivity.orderType must hold afterwards.
		api("order/create", "orderType", "2", "goodsSn", "51", "goodsName", "零基础入门课", "goodsNum", "1", "goodsPrice", "1200",
				"orderAmount", "1200");
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesUtil.getCoursesOrder();
			}
		});
		// Checked again because pump returns after 10000 ms even when the flag never turned true.
		assertTrue(PreferencesUtil.getCoursesOrder());
		assertEquals(2, MainActivity.orderType);
		assertEquals(View.VISIBLE, MainActivity.setting_iv_tag.getVisibility());
		assertEquals("您的订单已提交：零基础入门课", ShadowToast.getTextOfLatestToast());
	}
}
