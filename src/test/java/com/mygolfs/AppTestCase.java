package com.mygolfs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.IdentityInfo;
import com.selsator.type.RoosherInfo;

import stubserver.StubServer;

/** What every test of the app starts from: the server stand-in runs, with its store fresh for each test. */
@RunWith(AppRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void resetServer() throws Exception {
		StubServer.reset();
		// PreferencesUtil keeps the preferences of the application it first saw; each test has a new one.
		ReflectionHelpers.setStaticField(PreferencesUtil.class, "preferences", null);
	}

	/** Signs in as the login screen does: session token, credential, user id, then the identity it keeps. */
	public static void signIn(String mobile, String password) throws Exception {
		FoxflyCredential credential = new FoxflyCredential("+86" + mobile, password);
		RoosherInfo info = LaijiaoliuApp.getServiceProvider().login(credential);
		PreferencesUtil.setAuthToken(info.getAuthToken());
		PreferencesUtil.setFoxflyCredential(credential);
		PreferencesUtil.setMyId(info.getRoosherId());
		PreferencesUtil.setUserName(mobile);
		IdentityInfo identity = LaijiaoliuApp.getServiceProvider().getUserIdentity(String.valueOf(info.getRoosherId())).get(0);
		identity.setDefault(true);
		LaijiaoliuApp.getUserIdentityProvider().addIdentity(identity);
	}

	/** Asks the server stand-in directly (POST, with the signed-in user's session): key, value, key, value ... */
	public static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/server_api/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return JSON.parseObject(IOUtils.toString(in, "UTF-8"));
	}

	/** Runs the main looper until the view shows the text (or 10 s pass) and tells whether it does. */
	public static boolean waitText(final View view, final String text) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return Start.screenText(view).contains(text);
			}
		});
		return Start.screenText(view).contains(text);
	}

	public static boolean waitText(Activity activity, String text) throws Exception {
		return waitText(activity.getWindow().getDecorView(), text);
	}

	/** Runs the main looper until a toast with that text shows (or 10 s pass) and tells whether it did. */
	public static boolean waitToast(final String text) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
		return ShadowToast.showedToast(text);
	}
}
