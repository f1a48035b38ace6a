/*
 * Signs in as the coach and opens the phone binding screen with "SettingActivity" as its from
 * extra. It enters a new number, asks for a code, and waits for the code-sent toast. confirm then
 * types a code and taps OK. The right code from the stub server finishes the screen, saves the new
 * number as the user name and allows login with it. A wrong code leaves the screen open with an
 * error toast.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.selsator.android.util.PreferencesUtil;

import stubserver.StubServer;

/** 更换绑定手机 from the settings page: an SMS code to the new number, then the server binds it. */
public class BindingMobilePhoneActivityTest extends AppTestCase {

	/**
	 * The number to bind, and the number the stub server keys the SMS code by.
	 */
	private static final String NEW_PHONE = "13900000009";
	private BindingMobilePhoneActivity screen;

	@Before
	public void openFromSettings() throws Exception {
		signIn("13800000002", "coach8888");
		screen = Robolectric.buildActivity(BindingMobilePhoneActivity.class,
				new Intent().putExtra("from", "SettingActivity")).setup().get();
		((EditText) screen.findViewById(R.id.phoneNum_et)).setText(NEW_PHONE);
		screen.findViewById(R.id.send_rbtn).performClick();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return "验证码已发送,请注意查收!!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void confirm(String code, long waitMillis) throws Exception {
		((EditText) screen.findViewById(R.id.verification_code_et)).setText(code);
		screen.findViewById(R.id.ok_btn).performClick();
		// The wait ends when the screen finishes; a failure test passes a short time because it
		// expects no finish.
		Start.pump(waitMillis, new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	@Test
	public void smsCodeBindsTheNewNumber() throws Exception {
		confirm(StubServer.lastSmsCode(NEW_PHONE), 5000);

		assertTrue(screen.isFinishing());
		assertEquals(NEW_PHONE, PreferencesUtil.getUserName());
		assertEquals("手机更改成功", ShadowToast.getTextOfLatestToast());
		// Login with the new number and the old password must now succeed.
		assertTrue(LoginActivityTest.tryLogin(NEW_PHONE, "coach8888", 15000).isFinishing());
	}

	@Test
	public void wrongCodeIsRejected() throws Exception {
		String code = StubServer.lastSmsCode(NEW_PHONE);
		// The code used is always different from the real one: 654321 if the real code is 123456,
		// otherwise 123456.
		confirm(code.equals("123456") ? "654321" : "123456", 300);

		assertFalse(screen.isFinishing());
		assertEquals("验证码有误,请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
