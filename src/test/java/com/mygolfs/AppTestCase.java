package com.mygolfs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import com.selsator.android.LaijiaoliuApp;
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
}
