/*
 * Exercises the circle DAO's annotation-driven requests for a signed-in user. create wraps
 * CircleInfoApi.create in a listener that stores the answer in an AtomicReference, and await pumps
 * the main loop, with a limit of 10000, until that reference is set. One test sends two creates
 * through a single request object. The other checks that a failing query reaches onFailure with
 * the server's error object and never reaches onSuccess.
 */
package com.sina.mgp.framework.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.mygolfs.AppTestCase;
import com.mygolfs.Start;
import com.selsator.android.group.dao.CircleInfoApi;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.model.ErrorObject;
import com.selsator.android.group.model.GroupInfo;
import com.sina.mgp.framework.network.other.HttpAsyncListener;

/** The SDK's annotation-driven requests, as the group screens make them through their DAOs. */
public class AnnotationRequestTest extends AppTestCase {

	/**
	 * If pumping ends before a callback has set the reference, the result is null, and the
	 * callers' assertions then fail on it.
	 */
	private static <T> T await(final AtomicReference<T> ref) throws Exception {
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ref.get() != null;
			}
		});
		return ref.get();
	}

	private static GroupInfo create(CircleInfoApi api, String name) throws Exception {
		final AtomicReference<GroupInfo> created = new AtomicReference<GroupInfo>();
		// onStart and onFailure do nothing, so a failed create leaves the reference empty and
		// await returns null.
		api.create(name, new HttpAsyncListener<GroupInfo>() {
			public void onStart() {
			}

			public void onSuccess(GroupInfo t) {
				created.set(t);
			}

			public void onFailure(Throwable t, String strMsg) {
			}
		});
		return await(created);
	}

	/** Two circles made through one request object: it runs again once its first request is done. */
	@Test
	public void oneRequestRunsTwice() throws Exception {
		signIn("13800000002", "coach8888");
		// The same api instance is used for both create calls, which is what the test is about.
		CircleInfoApi api = new CircleInfoApi(CircleInfoApi.createUrl);
		GroupInfo first = create(api, "周末球友");
		assertEquals("周末球友", first.getNatural_name());
		GroupInfo second = create(api, "教练群");
		assertNotNull("the request object runs again after its first request", second);
		assertEquals("教练群", second.getNatural_name());
		// Different ids show that the second call made a new circle and did not return the first
		// one again.
		assertNotEquals(first.getId(), second.getId());
	}

	/** An error answer reaches the listener as the server's error object. */
	@Test
	public void unknownCircleFails() throws Exception {
		signIn("13800000002", "coach8888");
		final AtomicReference<ErrorObject> error = new AtomicReference<ErrorObject>();
		final AtomicReference<GroupInfo> info = new AtomicReference<GroupInfo>();
		// The id passed here is one the assertion below expects to be answered with 404.
		new CircleInfoApi(CircleInfoApi.infoUrl).queryInfo(424242, new HttpListener<GroupInfo>() {
			public void onStart() {
			}

			public void onSuccess(GroupInfo t) {
				info.set(t);
			}

			public void onFailure(ErrorObject e) {
				error.set(e);
			}
		});
		// This waits on the error reference, not on the info reference, because only onFailure
		// should fire.
		assertEquals(404, await(error).getError_code());
		// onSuccess must not have fired as well.
		assertNull(info.get());
	}
}
