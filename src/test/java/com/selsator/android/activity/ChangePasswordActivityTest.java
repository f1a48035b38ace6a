/*
 * Signs in as the coach and opens the change-password screen. save types the old and new
 * passwords, taps the right-hand title button, and waits for the screen to finish. The right old
 * password stores the new one, shows the success toast and allows a fresh login with it. A wrong
 * old password leaves the screen open with its error toast. The show-password box removes the
 * password mask from the old-password field and puts it back.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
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

/** 修改密码 (from the settings page). */
public class ChangePasswordActivityTest extends AppTestCase {

	private ChangePasswordActivity screen;

	@Before
	public void signInFirst() throws Exception {
		signIn("13800000002", "coach8888");
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	private void save(String oldPassword, String newPassword, long waitMillis) throws Exception {
		((EditText) screen.findViewById(R.id.old_pass)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.new_pass)).setText(newPassword);
		screen.getRight_tv().performClick();
		// Waits until the screen finishes or waitMillis runs out; the rejection test passes 300 ms
		// because it expects no finish.
		Start.pump(waitMillis, new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	@Test
	public void newPasswordIsSaved() throws Exception {
		save("coach8888", "newpass66", 5000);

		assertTrue(screen.isFinishing());
		// The stored password is replaced, not only the one on the server.
		assertEquals("newpass66", PreferencesUtil.getPassword());
		assertEquals(screen.getString(R.string.pass_edit_ok), ShadowToast.getTextOfLatestToast());
		// A fresh login with the new password must finish the login screen within 15 seconds.
		assertTrue(LoginActivityTest.tryLogin("13800000002", "newpass66", 15000).isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRejected() throws Exception {
		// coach0000 is not the signed-in password, so the server rejects the change.
		save("coach0000", "newpass66", 300);

		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.invalid_old_pass), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hidingThePasswordMasksItAgain() throws Exception {
		CheckBox show = (CheckBox) screen.findViewById(R.id.view_pass);
		EditText oldPass = (EditText) screen.findViewById(R.id.old_pass);
		show.setChecked(true);
		// Checked shows plain text, so the field has no PasswordTransformationMethod.
		assertFalse(oldPass.getTransformationMethod() instanceof PasswordTransformationMethod);
		show.setChecked(false);

		// Unchecking must put the mask back, not only take it away.
		assertTrue(oldPass.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
