/*
 * Exercises the match list on the travel screen and the screens it leads to: matches switches to
 * the match tab and waits for its rows, row renders one match row, and signUpIntent presses the
 * list's sign-up button as the signed-in coach and returns the intent it starts. Tests then start
 * the screens from those intents themselves or follow them, checking the extras each screen is
 * given, the sign-up order's form checks and what the stub server lists afterwards. Match 41 is
 * the open match throughout, and the second row is the ended one.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.SelectCityActivity;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.home.HomeTestBase;
import com.selsator.home.http.BSingleModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Matches (jobs 9 to 12): the list, a match's page, its sign-ups and the sign-up order. */
public class MatchTest extends HomeTestBase {

	static ListView matches(TravelMainFragment travel) throws Exception {
		// The match tab has to be chosen first; the list read below belongs to the fragment that
		// this tab puts on top.
		travel.findViewById(R.id.rb_TravelControl).performClick();
		final ListView list = ((PullToRefreshListView) top(travel).getView().findViewById(R.id.listview)).getRefreshableView();
		// Three adapter rows: position 0 plus the two match rows the tests read at positions 1 and
		// 2.
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		}, 3);
		return list;
	}

	/** The row of match i (0 the open one, 1 the ended one) as the list shows it. */
	static View row(ListView list, int i) {
		// Position i + 1 skips the row at position 0, so row(list, 1) renders position 2.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** The intent the list's sign-up button of the open match starts (as the signed-in coach). */
	static Intent signUpIntent() throws Exception {
		signInCoach();
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		row(matches(travel), 0).findViewById(R.id.sign_up_itme).performClick();
		Intent signUp = waitStarted(travel);
		// Removes the sign-up intent from the travel screen's queue of started activities so it
		// does not linger for later checks.
		shadowOf(travel).getNextStartedActivity();
		return signUp;
	}

	@Test
	public void theListShowsOpenAndEndedMatchesAndSignsUpSignedInUsers() throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		ListView list = matches(travel);
		assertEquals("城市业余公开赛", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("报名", ((TextView) row(list, 0).findViewById(R.id.sign_up_itme)).getText().toString());
		assertEquals("已结束", ((TextView) row(list, 1).findViewById(R.id.sign_up_itme)).getText().toString());
		// Nobody is signed in yet, so the button leads to login.
		row(list, 0).findViewById(R.id.sign_up_itme).performClick();
		assertEquals(LoginActivity.class.getName(), started(travel));

		// Position 1 with id 0 is the open match's row, tapped as an item rather than through its
		// button.
		list.performItemClick(row(list, 0), 1, 0);
		Intent page = waitStarted(travel);
		assertEquals(BaomingWebViewActivity.class.getName(), started(travel));
		assertEquals("41", ((BSingleModel) page.getSerializableExtra("item")).getId());

		// signUpIntent signs the coach in and uses a fresh travel screen, so this part runs signed
		// in.
		Intent signUp = signUpIntent();
		assertEquals(GameSignUpActivity.class.getName(), signUp.getComponent().getClassName());
		assertEquals("41", signUp.getStringExtra("gameingId"));
		assertEquals("800", signUp.getStringExtra("prise"));
		// The default of true makes this check fail if the extra is missing, not only if it is
		// true.
		assertFalse(signUp.getBooleanExtra("added", true));
	}

	@Test
	public void aMatchPageOffersSigningUpOnlyWhileItIsOpen() throws Exception {
		TravelMainFragment travel = start(TravelMainFragment.class, new Intent());
		ListView list = matches(travel);
		list.performItemClick(row(list, 0), 1, 0);
		BaomingWebViewActivity open = start(BaomingWebViewActivity.class, waitStarted(travel));
		// Clears the started intent so the later waitStarted(travel) sees the ended match's page
		// instead.
		shadowOf(travel).getNextStartedActivity();
		assertEquals("http://api.match-service.example/server_api/matchtravel/cmatchDetails?Id=41",
				shadowOf((WebView) open.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, open.findViewById(R.id.image_button).getVisibility());
		// The icon is visible before sign-in; only its tap needs the coach.
		signInCoach();
		open.findViewById(R.id.image_button).performClick();
		assertEquals(GameSignUpActivity.class.getName(), started(open));

		list.performItemClick(row(list, 1), 2, 1);
		BaomingWebViewActivity ended = start(BaomingWebViewActivity.class, waitStarted(travel));
		assertEquals(View.GONE, ended.findViewById(R.id.image_button).getVisibility());
	}

	@Test
	public void signingUpPlacesAMatchOrderAndListsTheUser() throws Exception {
		// A controller is kept, rather than calling start, so the activity can be paused and
		// resumed later.
		ActivityController<GameSignUpActivity> controller = Robolectric.buildActivity(GameSignUpActivity.class, signUpIntent()).setup();
		GameSignUpActivity signUps = controller.get();
		assertTrue(waitText(signUps, "已报名 0 人"));
		signUps.findViewById(R.id.sign_up).performClick();
		GameSignUpBookActivity form = follow(signUps, GameSignUpBookActivity.class);
		((EditText) form.findViewById(R.id.traver_book_name)).setText("李教练");
		((EditText) form.findViewById(R.id.traver_book_phone)).setText("13800000002");
		form.findViewById(R.id.traver_book_em).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the sex dialog; the server later records this choice as "1".
		shadowOf(sex).clickOnItem(0);
		form.findViewById(R.id.traver_book_city).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SelectCityActivity.class.getName(), started(form));
		// The picker is answered by hand with a city code, and the form then shows the city that
		// code maps to.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city_code", 105003));
		assertEquals("广东-珠海", ((EditText) form.findViewById(R.id.traver_book_city)).getText().toString());
		form.findViewById(R.id.buy_sub).performClick();

		Intent orders = waitStarted(form);
		assertEquals(LineTeachOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(5, orders.getIntExtra("TYPE", 0));
		assertEquals("订单提交成功!", ShadowToast.getTextOfLatestToast());
		JSONArray listed = api("matchtravel/getMatchSignup", "matchId", "41").getJSONArray("data");
		assertEquals(1, listed.size());
		assertEquals("1", listed.getJSONObject(0).getString("sex"));
		assertEquals("广东-珠海", listed.getJSONObject(0).getString("city"));

		// The sign-up list is expected to update only after the screen passes through pause and
		// resume.
		controller.pause().resume();
		assertTrue(waitText(signUps, "已报名 1 人"));
		assertTrue(text(signUps).contains("您已报名") && text(signUps).contains("138****0002") && text(signUps).contains("未支付"));
		// The stub server records the paths it was asked for over TLS, and the sign-up list
		// request must be among them.
		assertTrue(StubServer.tlsPaths().contains("/server_api/matchtravel/getMatchSignup"));
	}

	@Test
	public void theSignUpFormNeedsEveryField() throws Exception {
		GameSignUpActivity signUps = start(GameSignUpActivity.class, signUpIntent());
		signUps.findViewById(R.id.sign_up).performClick();
		GameSignUpBookActivity form = follow(signUps, GameSignUpBookActivity.class);
		// Submitting an empty form checks the name first; the sex is checked only once the name
		// and phone are filled.
		form.findViewById(R.id.buy_sub).performClick();
		assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.traver_book_name)).setText("李教练");
		((EditText) form.findViewById(R.id.traver_book_phone)).setText("13800000002");
		form.findViewById(R.id.buy_sub).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		// Neither refused submit reaches the server.
		assertEquals(0, api("matchtravel/getMatchSignup", "matchId", "41").getJSONArray("data").size());
	}
}
