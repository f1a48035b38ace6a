/*
 * Drives the app's service provider through Robolectric. Each test signs in or not, makes one API
 * call, and checks either the decoded result or the exception type and message that reach the
 * caller. An ended session is staged by overwriting the stored auth token after sign-in. The test
 * then reads the activity the application started and the stored password. Going offline is staged
 * on the shadow ConnectivityManager before the call.
 */
package com.selsator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.mygolfs.AppTestCase;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.service.ServiceUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.ErrorCodeException;
import com.selsator.error.FoxflyException;
import com.selsator.error.PlainException;
import com.selsator.type.IdentityInfo;

/** The typed client of the app's API (job I1): the session, gzip, and what becomes of the server's errors. */
public class JacksonPlainHttpManagerProviderTest extends AppTestCase {

	/**
	 * The generic message (network connection failed, please try again later). It replaces the
	 * server's text both for an ended session and for no network; only the refused sign-up keeps
	 * the server's own message.
	 */
	static final String NET_FAIL = "网络连接失败，请稍后再试";

	@Test
	public void aSignedInCallReadsTheGzippedAnswer() throws Exception {
		signIn("13800000002", "coach8888");

		// Passing means the token from sign-in went with the request and the gzipped body was
		// inflated and parsed into the info object.
		assertEquals(2, LaijiaoliuApp.getServiceProvider().getMyInfo().getRoosherId());
	}

	/** A call whose session the server no longer knows: the password goes and the start screen tells the server's message. */
	@Test
	public void anEndedSessionSendsTheUserToTheStartWithTheServersMessage() throws Exception {
		signIn("13800000002", "coach8888");
		// Replacing the token with a value the server does not know stages an ended session
		// without waiting for one to expire.
		PreferencesUtil.setAuthToken("ended");
		try {
			LaijiaoliuApp.getServiceProvider().getMyInfo();
			fail();
		} catch (PlainException e) {
			// The caller gets only the generic message, while the server's session message travels
			// to the start screen as the error_msg extra.
			assertEquals(NET_FAIL, e.getMessage());
		}
		// getNextStartedActivity pops the queue, so the later read after editPassword sees only
		// the activity that second call started.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("登录已过期，请重新登录", start.getStringExtra("error_msg"));
		// Besides the redirect, the stored password is reset to the empty string.
		assertEquals("", PreferencesUtil.getPassword());

		// A different method with the same ended token must redirect again, so the handling is per
		// call and not tied to getMyInfo.
		try {
			LaijiaoliuApp.getServiceProvider().editPassword("new8888", "coach8888");
			fail();
		} catch (PlainException e) {
			assertEquals(NET_FAIL, e.getMessage());
		}
		start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("登录已过期，请重新登录", start.getStringExtra("error_msg"));
	}

	@Test
	public void aRefusedSignUpPassesOnTheServersMessage() throws Exception {
		try {
			LaijiaoliuApp.getServiceProvider().signUp("+8613800000002", "abc123", "新球友", null, "1234");
			fail();
		} catch (PlainException e) {
			// Unlike a session error, a refused sign-up keeps the server's message unchanged.
			assertEquals("该手机号已经被注册", e.getMessage());
		}
	}

	@Test
	public void anErrorBodyOfAnUploadBecomesAnErrorCode() throws Exception {
		signIn("13800000002", "coach8888");
		PreferencesUtil.setAuthToken("ended");
		try {
			LaijiaoliuApp.getServiceProvider().uploadAvatar(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2);
			fail();
		} catch (ErrorCodeException e) {
			// An upload's error body becomes an ErrorCodeException carrying code 10000 and the
			// server's text, not the generic message.
			assertEquals(10000, e.getErrorInfo().getErrorCode());
			assertEquals("登录已过期，请重新登录", e.getMessage());
		}
	}

	@Test
	public void anHttpsPostReadsTheAnswerAsTheTypeAsked() throws Exception {
		signIn("13800000002", "coach8888");
		// The anonymous TypeReference subclass keeps the generic type at runtime, so the JSON
		// array is read as a List<IdentityInfo> rather than untyped maps.
		List<IdentityInfo> shown = ServiceUtil.httpsPost(new JacksonPlainHttpManagerProvider(), "https://api.example/server_api/identity/show",
				Arrays.asList(new BasicNameValuePair("identityIds", "2")), new TypeReference<List<IdentityInfo>>() {
				});
		assertEquals(2, shown.get(0).getIdentityId());
	}

	@Test
	public void offlineNothingIsAsked() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			LaijiaoliuApp.getServiceProvider().signUp("+8613900000009", "abc123", "新球友", null, "1234");
			fail();
		} catch (FoxflyException e) {
			// The catch takes the wider FoxflyException so this line can require exactly
			// PlainException and reject any subclass.
			assertEquals(PlainException.class, e.getClass());
			assertEquals(NET_FAIL, e.getMessage());
		}
	}
}
