/*
 * Tests the first recovery step, where a phone number goes to the server. next types the number,
 * taps the right title button and waits until an activity starts or a toast appears, returning the
 * intent or null. A registered number goes on to ResetPasswordWay with the phone and the server's
 * JSON reply. An unregistered one stays with the server's message, and a malformed one gets a
 * prompt to check the number. The last test signs in, logs out and follows the forgot link to find
 * the number prefilled.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

/** 找回密码, first step: the server says how this phone's password can be recovered. */
public class InputPhoneFindMiBaoActivityTest extends AppTestCase {

	private Intent next(final InputPhoneFindMiBaoActivity screen, String phone) throws Exception {
		((EditText) screen.findViewById(R.id.phone_froget_number)).setText(phone);
		screen.getRight_tv().performClick();
		// A one-element array lets the anonymous Callable pass the intent out, since it can only
		// capture final locals.
		final Intent[] started = new Intent[1];
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Read on each poll because the start follows the server's reply.
				// getNextStartedActivity removes what it returns, so the result is kept here.
				started[0] = shadowOf(screen).getNextStartedActivity();
				return started[0] != null || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return started[0];
	}

	@Test
	public void registeredPhoneGoesToTheRecoveryWays() throws Exception {
		InputPhoneFindMiBaoActivity screen = Robolectric.buildActivity(InputPhoneFindMiBaoActivity.class).setup().get();
		Intent started = next(screen, "13800000002");

		assertEquals(ResetPasswordWay.class.getName(), started.getComponent().getClassName());
		assertEquals("13800000002", started.getStringExtra("phonenum"));
		// The whole server reply is forwarded as a JSON string, and its errorCode here is 2.
		assertEquals(2, new JSONObject(started.getStringExtra("result")).getInt("errorCode"));
	}

	@Test
	public void unregisteredPhoneStaysWithTheServerMessage() throws Exception {
		InputPhoneFindMiBaoActivity screen = Robolectric.buildActivity(InputPhoneFindMiBaoActivity.class).setup().get();
		Intent started = next(screen, "13911112222");

		assertNull(started);
		assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invalidPhoneIsNotSent() throws Exception {
		InputPhoneFindMiBaoActivity screen = Robolectric.buildActivity(InputPhoneFindMiBaoActivity.class).setup().get();
		Intent started = next(screen, "1234");

		assertNull(started);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请检查您输入的手机号"));
	}

	@Test
	public void theSignedInNumberIsTakenAsItIsPrefilled() throws Exception {
		// Signs in through the real screen so the number is stored as the app stores it.
		LoginActivity signedIn = LoginActivityTest.tryLogin("13800000002", "coach8888", 15000);
		assertTrue(signedIn.isFinishing());
		// Empties the started-activity queue so later reads see only what the next steps start.
		while (shadowOf(signedIn).getNextStartedActivity() != null) {
		}
		// isLogout true opens sign-in as after a log-out, the point from which forgot-password is
		// reached.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isLogout", true)).setup().get();
		login.findViewById(R.id.login_forget_tv).performClick();
		InputPhoneFindMiBaoActivity screen = HomeTestBase.follow(login, InputPhoneFindMiBaoActivity.class);
		assertEquals("13800000002", ((EditText) screen.findViewById(R.id.phone_froget_number)).getText().toString());
		screen.getRight_tv().performClick();
		// waitStarted waits for this step's intent in place of the intent-or-toast loop above.
		Intent started = HomeTestBase.waitStarted(screen);

		assertEquals(ResetPasswordWay.class.getName(), started.getComponent().getClassName());
		assertEquals("13800000002", started.getStringExtra("phonenum"));
	}
}
