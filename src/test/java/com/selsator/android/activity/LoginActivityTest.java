/*
 * Tests the sign-in screen and holds helpers that the other screen tests share. tryLogin types an
 * account and password, taps the button and waits until the screen finishes or a toast shows. type
 * focuses a field before setting its text, and texts gathers the visible text of a view tree.
 * connectChat starts the notification service by hand and waits for an authenticated chat
 * connection. The tests cover a seeded sign-in that stores id, token, password and phone, a
 * refused password, an empty one, and the links to registration and recovery.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.PreferencesUtil;

/** The sign-in screen; its type and connectChat helpers serve the other tests of this package. */
public class LoginActivityTest extends AppTestCase {

	/** Types the account and password into the sign-in screen and presses the button; returns the screen. */
	static LoginActivity tryLogin(String account, String password, long waitMillis) throws Exception {
		// Clears earlier toasts. Otherwise a leftover toast would end the wait at once and be read
		// as this attempt's result.
		ShadowToast.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// The caller sets the wait: 15000 ms for real sign-ins, 3000 for a refused one, and 300
		// where no request is expected.
		Start.pump(waitMillis, new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return login;
	}

	/** Types into a field of the screen as a user does: the field takes the focus first. */
	static EditText type(Activity screen, int field, String text) {
		EditText edit = (EditText) screen.findViewById(field);
		edit.requestFocus();
		// Setting the shadow's current focus as well makes getCurrentFocus return this field for
		// screen code that reads it.
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(text);
		return edit;
	}

	/** The texts a list row shows, one a line (the row need not be on screen). */
	static String texts(View view) {
		// The check comes before the recursion, so a hidden view's children are skipped too. GONE
		// and INVISIBLE both count as hidden.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Both checks run, so a view's own text comes before its children's, giving a depth-first
		// order.
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Starts the notification service as a sign-in does and runs it as the system would, until it is signed in to the chat server. */
	static void connectChat() throws Exception {
		LaijiaoliuApp.getNotificationManager().startNotificationService();
		// Under Robolectric, starting a service only records the intent. That intent is read back
		// here to find which service class to run.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		@SuppressWarnings("unchecked")
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// create followed by startCommand with flags 0 and start id 1 plays the calls the system
		// would make.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		// Waits up to 15000 ms for the connection to exist and be authenticated. The assertion
		// after it names the failure if time ran out.
		Start.pump(15000, new Callable<Boolean>() {
			public Boolean call() {
				return LaijiaoliuApp.getXmppConnection() != null && LaijiaoliuApp.getXmppConnection().isAuthenticated();
			}
		});
		assertTrue("chat signed in", LaijiaoliuApp.getXmppConnection().isAuthenticated());
	}

	@Test
	public void seedAccountSignsInAndOpensHome() throws Exception {
		// Starts with no MainActivity handler set, as on a fresh launch.
		MainActivity.handler = null;
		LoginActivity login = tryLogin("13800000002", "coach8888", 15000);

		assertTrue(login.isFinishing());
		assertEquals(2, PreferencesUtil.getMyId());
		assertNotNull(PreferencesUtil.getAuthToken());
		assertEquals("coach8888", PreferencesUtil.getPassword());
		// The stored phone has the +86 prefix, though the account was typed without it.
		assertEquals("+8613800000002", PreferencesUtil.getLogin_register_phoneNum());
		assertEquals("李教练", LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity().getDisplayName());
		// A sign-in both opens MainActivity and starts the notification service, and each is read
		// from its own queue.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("com.selsator.service.NotificationService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = tryLogin("13800000002", "wrong-password", 3000);

		assertFalse(login.isFinishing());
		// A wrong password shows the same connect_net_fail text as a network failure, and no user
		// id is stored.
		assertEquals(login.getString(R.string.connect_net_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, PreferencesUtil.getMyId());
	}

	@Test
	public void emptyPasswordIsNotSent() throws Exception {
		// Only 300 ms is allowed because the empty password is expected to be refused before any
		// request.
		LoginActivity login = tryLogin("13800000002", "", 300);

		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInLeadsToRegistrationAndRecovery() throws Exception {
		// conflict true makes the screen show its conflict notice.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("conflict", true)).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_conflict_tv).getVisibility());
		login.findViewById(R.id.login_register_tv).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call takes the next queued start, so registration and
		// recovery are checked in order.
		login.findViewById(R.id.login_forget_tv).performClick();

		assertEquals(InputPhoneFindMiBaoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
