/*
 * Resets the Session singleton through reflection and starts it on the test application. It then
 * checks the stored context, the cache, image and log folders under the root path, and an upload
 * that the stub server records in its logs table. Finally it sets up a social screen and checks
 * that the singleton still holds the same application. statistics reads the stub server's static
 * table T under the server's LOCK and returns a copy.
 */
package com.sina.mgp.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.selsator.android.activity.FreeSelsatorTeaching;
import com.mygolfs.AppTestCase;
import com.mygolfs.Start;
import com.sina.mgp.framework.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The SDK's start (job J1): its folders, the device's registration with the statistics server, once a run. */
public class SessionTest extends AppTestCase {

	/**
	 * Returns null until the logs list exists, which is the condition the pump waits on, and
	 * otherwise returns a copy taken under the lock.
	 */
	static List<JSONObject> statistics() {
		Map<String, List<JSONObject>> store = ReflectionHelpers.getStaticField(StubServer.class, "T");
		synchronized (ReflectionHelpers.getStaticField(StubServer.class, "LOCK")) {
			return store.get("logs") == null ? null : new ArrayList<JSONObject>(store.get("logs"));
		}
	}

	/** The application starts the session (LaijiaoliuApp.onCreate); each screen of the social part asks again. */
	@Test
	public void theAppStartsTheSdkOnceARun() throws Exception {
		// Clearing __instance makes initSession build a new session even if an earlier test
		// already made one.
		ReflectionHelpers.setStaticField(Session.class, "__instance", null);
		Application app = RuntimeEnvironment.getApplication();
		Session.initSession(app);

		assertSame(app, Session.getInstance().getContext());
		for (String dir : new String[] { "cache", "image", "log" }) {
			assertTrue(dir, new File(CommonUtil.getRootPath(RuntimeEnvironment.getApplication()), dir).isDirectory());
		}
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return statistics() != null;
			}
		});
		// The first record must be the uploadlog command with a non-empty body, which the stub
		// stores as cmd and bytes; the failure message prints the whole list.
		assertTrue(String.valueOf(statistics()), statistics().get(0).getString("cmd").equals("uploadlog") && statistics().get(0).getIntValue("bytes") > 0);

		// Building and setting up the activity runs its lifecycle, and the assertion after it
		// checks that the context is still the same application.
		Robolectric.buildActivity(FreeSelsatorTeaching.class).setup();
		assertSame(app, Session.getInstance().getContext());
	}
}
