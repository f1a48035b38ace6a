/*
 * Walks the forgotten-password flow for a seed coach's number: sign-in, phone entry, the choice of
 * reset way, the SMS branch with the code StubServer recorded, then the new-password screen. A
 * mismatched confirmation must be refused with a toast before the matching pair is accepted. The
 * reset is then proven by signing in with the new password and by the reset endpoint appearing in
 * StubServer's recorded paths.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

import stubserver.StubServer;

/** 忘记密码 from the sign-in: the way to reset it, the SMS code, then the new password. */
@Config(qualifiers = "w360dp-h640dp")
public class ResetPasswordWayTest extends AppTestCase {

	/**
	 * The seed coach account, whose password this test changes to golf2024.
	 */
	private static final String PHONE = "13800000002";

	@Test
	public void bySmsTheUserSetsANewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_tv).performClick();
		InputPhoneFindMiBaoActivity phone = HomeTestBase.follow(login, InputPhoneFindMiBaoActivity.class);
		((EditText) phone.findViewById(R.id.phone_froget_number)).setText(PHONE);
		phone.getRight_tv().performClick();
		ResetPasswordWay way = HomeTestBase.follow(phone, ResetPasswordWay.class);
		assertTrue(waitText(way, "短信找回"));
		assertTrue(SettingActivityTest.shows(way.findViewById(R.id.btn_msg_find)));
		way.findViewById(R.id.btn_msg_find).performClick();
		HelpPasswordActivity help = HomeTestBase.follow(way, HelpPasswordActivity.class);
		((EditText) help.findViewById(R.id.login_edit_phone)).setText(PHONE);
		help.findViewById(R.id.smssecondstregister_button).performClick();
		// The code arrives asynchronously, so the test pumps for up to 5 s before reading it.
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.lastSmsCode(PHONE) != null;
			}
		});
		((EditText) help.findViewById(R.id.login_verification_code)).setText(StubServer.lastSmsCode(PHONE));
		help.getRight_tv().performClick();
		ResetPasswordActivity1 reset = HomeTestBase.follow(help, ResetPasswordActivity1.class);
		assertEquals("设置新密码", reset.getTv_title().getText().toString());
		((EditText) reset.findViewById(R.id.new_passworld)).setText("golf2024");
		((EditText) reset.findViewById(R.id.sure_passworld)).setText("golf2025");
		reset.getRight_tv().performClick();
		// golf2024 against golf2025 must fail. Only the confirmation field is then corrected and
		// the screen submitted again.
		assertTrue(waitToast("两次输入的密码不一致"));
		((EditText) reset.findViewById(R.id.sure_passworld)).setText("golf2024");
		reset.getRight_tv().performClick();

		assertTrue(waitToast("密码重置成功，请重新登录"));
		// waitStarted gives the next started activity, which must be the sign-in screen.
		Intent next = HomeTestBase.waitStarted(reset);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// tryLogin with the new password and a 15 s limit finishes the sign-in screen only if the
		// reset took effect.
		assertTrue(LoginActivityTest.tryLogin(PHONE, "golf2024", 15000).isFinishing());
		assertTrue(StubServer.tlsPaths().contains("/server_api/account/password/reset"));
	}
}
