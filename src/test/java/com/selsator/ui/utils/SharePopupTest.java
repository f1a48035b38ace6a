/*
 * Opens a trip's web page with its share popup and checks what each of the popup's three rows
 * hands on. The first row shows a dialog and fills the share controller's WEIXIN content with the
 * page title and address. The friend-circle row sends a signed-out user to login, and a signed-in
 * one to the share screen with serialized share parameters. The contacts row starts the contact
 * screen with the title as text. Each test calls sharing first and then choose, because choose
 * finds its row inside the popup that is already showing.
 */
package com.selsator.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mygolfs.R;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.ShaerRelationShipActivity;
import com.selsator.android.friends.bean.ShareParams;
import com.selsator.android.friends.ui.ShareActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.home.fragment.WebViewFragmentActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.util.IninitialUM;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share popup of the web pages (job 17): the share panel, the friend circle and the contacts. */
public class SharePopupTest extends HomeTestBase {

	/**
	 * The page address that both the share panel content and the friend-circle parameters must
	 * carry as their link.
	 */
	static final String PAGE = "http://server.example/server_api/matchtravel/ctravelDetails?Id=31";

	/** A trip's page with its share popup open. */
	static WebViewFragmentActivity sharing() throws Exception {
		// The title given here is the string that every assertion below expects as the share title
		// or share text.
		WebViewFragmentActivity page = tripPage("泰国芭提雅高尔夫五日游");
		// Clicking the title bar's right image is what opens the popup that choose searches.
		page.getRight_iv().performClick();
		return page;
	}

	/**
	 * Looks the row up by its view id inside the current popup, so the popup must be open or the
	 * lookup has nothing to search.
	 */
	static void choose(int row) {
		View popup = popup();
		popup.findViewById(row).performClick();
	}

	@Test
	public void theFirstRowOpensTheSharePanelWithThePage() throws Exception {
		sharing();
		choose(R.id.messagess);
		// This row shows a dialog instead of starting an activity, so the latest alert dialog is
		// checked.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		BaseShareContent weixin = IninitialUM.mController.getShareContent(SHARE_MEDIA.WEIXIN);
		assertEquals("泰国芭提雅高尔夫五日游", weixin.getTitle());
		assertEquals(PAGE, weixin.getTargetUrl());
	}

	@Test
	public void theFriendCircleRowSharesThePageForSignedInUsers() throws Exception {
		WebViewFragmentActivity page = sharing();
		choose(R.id.frends);
		// Without a signed-in user the same row leads to the login screen instead of sharing.
		assertEquals(LoginActivity.class.getName(), started(page));

		signInCoach();
		// The popup is opened again before the row is chosen a second time, now with a signed-in
		// user.
		page.getRight_iv().performClick();
		choose(R.id.frends);
		Intent share = waitStarted(page);
		assertEquals(ShareActivity.class.getName(), started(page));
		ShareParams params = (ShareParams) share.getSerializableExtra("shareparams");
		assertEquals("泰国芭提雅高尔夫五日游", params.getTitle());
		assertEquals(PAGE, params.getLinkUrl());
		assertEquals("http://cdn.example/server_api/static/travels/31.jpg", params.getImgUrl());
		// The forward flag is compared as the string "0", not as a number.
		assertEquals("0", params.getisForward());
	}

	@Test
	public void theContactsRowSendsTheTitleToAContact() throws Exception {
		WebViewFragmentActivity page = sharing();
		// Signing in before choosing skips the login step that the friend-circle test covers.
		signInCoach();
		choose(R.id.tongxunl);
		Intent share = waitStarted(page);
		assertEquals(ShaerRelationShipActivity.class.getName(), share.getComponent().getClassName());
		// The default of false means a missing extra fails the assertion as well.
		assertTrue(share.getBooleanExtra("comeShare", false));
		assertEquals("泰国芭提雅高尔夫五日游", share.getStringExtra("shareContent"));
	}
}
