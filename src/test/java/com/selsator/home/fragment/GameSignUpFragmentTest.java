/*
 * Drives the older match sign-up through the home activity: signUpPage hosts the match page for
 * match 41 and taps its sign-up icon, fill types the form's three fields, and signUps asks the
 * stub server over HTTP which sign-ups it now holds for that match. Each test signs the coach in,
 * or deliberately leaves that out, before opening the page, because the icon leads to the form
 * only for a signed-in user. Server state is read back after each action, so the checks cover what
 * was sent and not just what the screen shows.
 */
package com.selsator.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.LoginActivity;
import com.selsator.home.HomeActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.home.WebViewEnt;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The older match sign-up (job 13): a match page's sign-up icon, the form, the success page and the cancel.
 * Nothing in the app opens BaomingWebViewFragment, so the home page hosts it here.
 */
public class GameSignUpFragmentTest extends HomeTestBase {

	/**
	 * Reads the server's record rather than the screen, so a count shown on the form can be
	 * checked against what actually arrived; the "data" array is empty when nobody is signed up.
	 */
	static JSONArray signUps() throws Exception {
		return JSON.parseObject(IOUtils.toString(new URL("http://golf.example/?m=signup_gameing&gameingId=41"), "UTF-8"))
				.getJSONArray("data");
	}

	/** The match page of match 41 on the home page, its sign-up icon tapped. */
	static HomeActivity signUpPage() throws Exception {
		HomeActivity home = home();
		home.startFragment(BaomingWebViewFragment.newInstance(new WebViewEnt("城市业余公开赛",
				"http://api.match-service.example/server_api/matchtravel/cmatchDetails?Id=41", null, null), "深圳", "gameing", "41"),
				"BaomingWebViewFragment", null);
		// Without a signed-in user this tap starts the login screen instead of opening the form,
		// which theFormNeedsEveryFieldAndTheIconASignIn relies on.
		top(home).getView().findViewById(R.id.image_button).performClick();
		return home;
	}

	static void fill(View form, String name, String phone, String city) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_city)).setText(city);
	}

	@Test
	public void aSignUpIsSentCountedAndCancelled() throws Exception {
		signInCoach();
		HomeActivity home = signUpPage();
		View form = top(home).getView();
		// The count starts at zero, so the later 1 can only come from this sign-up.
		assertTrue(waitText(form, "已报名 0 人"));
		fill(form, "李教练", "13800000002", "深圳");
		form.findViewById(R.id.sex_woman).performClick();
		form.findViewById(R.id.sign_up).performClick();

		assertTrue(waitText(home, "已报名 1 人"));
		assertTrue(top(home) instanceof SignUpSuccessFargment);
		JSONArray sent = signUps();
		assertEquals(1, sent.size());
		assertEquals("2", sent.getJSONObject(0).getString("uid"));
		assertEquals("女", sent.getJSONObject(0).getString("sex"));

		// Leaving the success page puts the form back on top; the form view kept from before now
		// shows the cancel button.
		top(home).getView().findViewById(R.id.success).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.sign_up_01).getVisibility());
		form.findViewById(R.id.sign_up_01).performClick();
		assertTrue(waitToast("删除成功!"));
		assertEquals(0, signUps().size());
	}

	@Test
	public void goingBackBeforeTheListArrivesLeavesTheMatchPage() throws Exception {
		signInCoach();
		HomeActivity home = signUpPage();
		// the form opens and asks for the list, which is held until the user has gone back
		final List<Runnable> held = new ArrayList<Runnable>();
		// From here on each AsyncTask hands its work to held instead of running it, so the list
		// request can be delayed at will.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		// Runs the pending fragment transaction now, after the executor swap, so the form's
		// request is caught in held.
		home.getSupportFragmentManager().executePendingTransactions();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The held request runs only after Back and a second of idling, so its result reaches a
		// form that has already left the screen.
		for (Runnable task : held) {
			task.run();
		}
		Start.pump(500, null);
		// The late result must neither crash nor move away from the match page.
		assertTrue(top(home) instanceof BaomingWebViewFragment);
	}

	@Test
	public void theFormNeedsEveryFieldAndTheIconASignIn() throws Exception {
		HomeActivity home = signUpPage();
		assertEquals(LoginActivity.class.getName(), started(home));

		signInCoach();
		top(home).getView().findViewById(R.id.image_button).performClick();
		View form = top(home).getView();
		// The phone is left empty: one missing field is enough to refuse the form.
		fill(form, "李教练", "", "深圳");
		form.findViewById(R.id.sign_up).performClick();
		assertEquals("请填写完整您的资料!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, signUps().size());
	}
}
