/*
 * Covers sign-up for the number in PHONE in two ways. One starts from the sign-in screen and uses
 * the SMS code StubServer recorded for that number. The other goes through the phone check screen,
 * which requests its own code and then opens RegisterActivity. waitCode pumps until StubServer
 * holds a code for PHONE, so the code request must be clicked before it is called. A malformed
 * number must get a toast and leave the send label unchanged.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.HomeTestBase;

import stubserver.StubServer;

/** 注册 with the code the server sends by SMS, and the phone check with an own SMS code. */
@Config(qualifiers = "w360dp-h640dp")
public class RegisterActivityTest extends AppTestCase {

	/**
	 * This number is not a seed account, so registering it is expected to succeed.
	 */
	private static final String PHONE = "13911112222";

	private static String waitCode() throws Exception {
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Null until a code has been sent to PHONE. After 5 s the wait gives up and
				// returns whatever is there, which may be null.
				return StubServer.lastSmsCode(PHONE) != null;
			}
		});
		return StubServer.lastSmsCode(PHONE);
	}

	@Test
	public void aNewUserRegistersWithTheSmsCode() throws Exception {
		// The static MainActivity.handler is cleared before the sign-in screen is built, so no
		// handler left by an earlier test is in place.
		MainActivity.handler = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_tv).performClick();
		RegisterActivity register = HomeTestBase.follow(login, RegisterActivity.class);
		assertTrue(((RadioButton) register.findViewById(R.id.agree_rbtn)).isChecked());
		for (int id : new int[] { R.id.phone_register_number, R.id.smssecondstregister_button, R.id.register_code, R.id.nick_name,
				R.id.password, R.id.confirm_code, R.id.agree_rbtn, R.id.bottom_title, R.id.signuoactivity_submit }) {
			assertTrue(register.getResources().getResourceEntryName(id), SettingActivityTest.shows(register.findViewById(id)));
		}
		LoginActivityTest.type(register, R.id.phone_register_number, PHONE);
		register.findViewById(R.id.smssecondstregister_button).performClick();
		LoginActivityTest.type(register, R.id.register_code, waitCode());
		LoginActivityTest.type(register, R.id.nick_name, "新球友");
		// abcdef is letters only and must be rejected by the 6-to-32 letters-and-digits rule.
		// golf2024 mixes both and is accepted on the second submit.
		LoginActivityTest.type(register, R.id.password, "abcdef");
		register.findViewById(R.id.signuoactivity_submit).performClick();
		assertTrue(waitToast("密码须为6到32位数字加字母"));
		LoginActivityTest.type(register, R.id.password, "golf2024");
		register.findViewById(R.id.signuoactivity_submit).performClick();

		assertEquals(MainActivity.class.getName(), HomeTestBase.started(register));
		assertNotEquals(0, PreferencesUtil.getMyId());
		// The chat account is the number with +86 in front, so 13911112222 becomes +8613911112222.
		assertEquals("+8613911112222", PreferencesUtil.getFoxflyCredential().getAccount());
	}

	@Test
	public void thePhoneCheckSendsItsCodeThenOpensRegister() throws Exception {
		SendSMSGetVerification_codeActivity check = Robolectric.buildActivity(SendSMSGetVerification_codeActivity.class).setup().get();
		assertEquals("注册", check.getTv_title().getText().toString());
		assertTrue(SettingActivityTest.shows(check.findViewById(R.id.sendVerificationCode_tv)));
		LoginActivityTest.type(check, R.id.phoneNum_et, PHONE);
		check.findViewById(R.id.sendVerificationCode_tv).performClick();
		((EditText) check.findViewById(R.id.verification_code_et)).setText(waitCode());
		check.getRight_tv().performClick();

		assertEquals(RegisterActivity.class.getName(), HomeTestBase.started(check));
	}

	@Test
	public void aMalformedNumberGetsNoCode() throws Exception {
		SendSMSGetVerification_codeActivity check = Robolectric.buildActivity(SendSMSGetVerification_codeActivity.class).setup().get();
		LoginActivityTest.type(check, R.id.phoneNum_et, "12345");
		check.findViewById(R.id.sendVerificationCode_tv).performClick();

		assertTrue(waitToast("请输入正确的手机号码"));
		// The send label keeps its initial text after the rejected click.
		assertEquals("获取验证码", ((TextView) check.findViewById(R.id.sendVerificationCode_tv)).getText().toString());
	}
}
