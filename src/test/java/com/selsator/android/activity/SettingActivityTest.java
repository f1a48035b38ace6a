/*
 * Robolectric tests of the settings screen, reached from the me tab of the launched app. meTab()
 * switches the tab host to the setting tab, and settings() taps its entry and follows the started
 * intent into SettingActivity. The tests then tap rows, read web pages or answer the log-out
 * dialog, each after signing in. shows() is stricter than a visibility check: the visible rect
 * must also lie wholly inside the root view, so a row scrolled partly out of view fails.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.elrolin.weblist.activity.UseingHelpActivity;
import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.HomeTestBase;

/** 设置, from the me tab: its rows, the pages they open, and the log-out. */
@Config(qualifiers = "w360dp-h640dp")
public class SettingActivityTest extends AppTestCase {

	/** The me tab of the launched app. */
	static NewSettingActivity meTab() throws Exception {
		Activity main = Start.launch();
		((TabActivity) main).getTabHost().setCurrentTabByTag("setting");
		// Start.currentPage gives the activity hosting the now-current tab; the cast expects the
		// setting tag to host NewSettingActivity.
		return (NewSettingActivity) Start.currentPage(main);
	}

	static SettingActivity settings() throws Exception {
		NewSettingActivity me = meTab();
		me.findViewById(R.id.setting_tv).performClick();
		return HomeTestBase.follow(me, SettingActivity.class);
	}

	/** The view shows inside the window with a size, where a user can tap it. */
	static boolean shows(View view) {
		Rect rect = new Rect();
		return view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0
				&& new Rect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight()).contains(rect);
	}

	private static String tap(Activity screen, int id) throws Exception {
		View row = screen.findViewById(id);
		// The failure message names the row by its resource entry name, for example
		// change_password_tv.
		assertTrue(screen.getResources().getResourceEntryName(id) + " shows", shows(row));
		row.performClick();
		// Callers compare the returned string with a class name from getName().
		return HomeTestBase.started(screen);
	}

	/** The page a web screen shows, as its WebView fetches it. */
	private static String page(Activity screen) throws Exception {
		// The URL the screen's WebView last loaded is fetched directly over HTTP, because the
		// shadow WebView renders nothing that can be read. A status other than 200 fails with the
		// URL in the message.
		String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		return IOUtils.toString(c.getInputStream(), "UTF-8");
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		signIn("13800000002", "coach8888");
		SettingActivity settings = settings();

		// Without the third-party flag the binding row is GONE;
		// aThirdPartyAccountChangesItsBoundPhone covers the case with the flag set.
		assertEquals(View.GONE, settings.findViewById(R.id.ll_binding).getVisibility());
		assertEquals(ChangePasswordActivity.class.getName(), tap(settings, R.id.change_password_tv));
		assertEquals(ChatActivity.class.getName(), tap(settings, R.id.feedback_tv));
		assertEquals(LiuActctivity.class.getName(), tap(settings, R.id.setting_btn_liucheng));
		assertEquals(UseingHelpActivity.class.getName(), tap(settings, R.id.setting_btn_usehelp));
		assertEquals(AboutActivity.class.getName(), tap(settings, R.id.About_Us_tv));
	}

	@Test
	public void aboutAndServiceFlowShowTheirArticles() throws Exception {
		signIn("13800000002", "coach8888");
		SettingActivity settings = settings();
		// Each row is tapped and its screen followed before the next row, so each follow has only
		// one started intent to pick up.
		settings.findViewById(R.id.About_Us_tv).performClick();
		String about = page(HomeTestBase.follow(settings, AboutActivity.class));
		settings.findViewById(R.id.setting_btn_liucheng).performClick();
		String flow = page(HomeTestBase.follow(settings, LiuActctivity.class));

		assertTrue(about, about.contains("关于我们") && about.contains("高尔夫综合服务平台"));
		assertTrue(flow, flow.contains("服务流程") && flow.contains("球场与课程预订"));
	}

	@Test
	public void aThirdPartyAccountChangesItsBoundPhone() throws Exception {
		signIn("13800000002", "coach8888");
		// The flag is set before settings() builds the screen, so the new screen sees it.
		PreferencesUtil.setIsOtherLogin(true);
		SettingActivity settings = settings();

		// With the flag set, the password row is hidden and the binding text shows the signed-in
		// number.
		assertFalse(settings.findViewById(R.id.change_password_tv).isShown());
		assertTrue(waitText(settings, "已绑定13800000002"));
		assertEquals(BindingMobilePhoneActivity.class.getName(), tap(settings, R.id.change_binding_btn));
	}

	@Test
	public void logOutAsksFirstThenOpensTheSignIn() throws Exception {
		signIn("13800000002", "coach8888");
		SettingActivity settings = settings();
		assertTrue(shows(settings.findViewById(R.id.setting_btn_logout)));
		settings.findViewById(R.id.setting_btn_logout).performClick();
		// The dialog is taken from Robolectric's record of the latest AlertDialog shown, so it
		// must be the one the log-out tap opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait comes after the positive button, since the sign-in screen is expected only once
		// log-out is confirmed.
		Intent login = HomeTestBase.waitStarted(settings);

		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isLogout", false));
		// Log-out resets the stored user id to 0 and marks the sign-in intent with isLogout set to
		// true.
		assertEquals(0, PreferencesUtil.getMyId());
	}
}
