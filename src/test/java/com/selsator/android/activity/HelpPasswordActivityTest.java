/*
 * Tests recovery by SMS code. Each test builds the screen with the phone passed as an extra and
 * typed into the phone field. requestCode taps send and waits until the stub server has recorded a
 * code for the phone. next types a code, taps the right title button and returns the started
 * intent or null. The right code opens ResetPasswordActivity1 with the phone, while a wrong code,
 * or any code typed before one was requested, gets the same toast.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

import stubserver.StubServer;

/** 忘记密码 by SMS: the code sent to the phone leads to the new-password screen. */
public class HelpPasswordActivityTest extends AppTestCase {

	private static final String PHONE = "13800000002";
	private HelpPasswordActivity screen;

	@Before
	public void open() throws Exception {
		screen = Robolectric.buildActivity(HelpPasswordActivity.class,
				new Intent().putExtra("phonenum", PHONE)).setup().get();
		((EditText) screen.findViewById(R.id.login_edit_phone)).setText(PHONE);
	}

	private void requestCode() throws Exception {
		screen.findViewById(R.id.smssecondstregister_button).performClick();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The stub server keeps the last code sent to each phone, so the test uses the
				// actual code.
				return StubServer.lastSmsCode(PHONE) != null;
			}
		});
	}

	private Intent next(String code) {
		((EditText) screen.findViewById(R.id.login_verification_code)).setText(code);
		screen.getRight_tv().performClick();
		// A null result means nothing was started, which the refused cases assert.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void smsCodeOpensResetPassword() throws Exception {
		requestCode();
		Intent started = next(StubServer.lastSmsCode(PHONE));

		assertEquals(ResetPasswordActivity1.class.getName(), started.getComponent().getClassName());
		assertEquals(PHONE, started.getStringExtra("phone"));
	}

	@Test
	public void wrongCodeIsRejected() throws Exception {
		requestCode();
		String code = StubServer.lastSmsCode(PHONE);
		// Picks whichever of the two fixed codes differs from the sent one, so the code typed is
		// always wrong.
		Intent started = next(code.equals("123456") ? "654321" : "123456");

		assertNull(started);
		assertEquals("你输入的验证码有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noCodeRequestedNoCodeAccepted() throws Exception {
		// No code was ever requested, so even 0 is refused.
		Intent started = next("0");

		assertNull(started);
		assertEquals("你输入的验证码有误", ShadowToast.getTextOfLatestToast());
	}
}
