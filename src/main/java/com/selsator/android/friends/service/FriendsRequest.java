/*
 * Collects the fields and files of one form POST to the friend-circle server and sends it. The
 * constructor fixes the endpoint and adds targetUid, put and file chain onto the same instance,
 * and post hands all collected fields to the client and sends with the application context.
 */
package com.selsator.android.friends.service;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.util.PreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One call to the friend-circle server. Every call names the caller by targetUid, its app user
 * id.
 */
class FriendsRequest {

	static final String HOST = "http://friends.app.example:8080";

	private AsyncHttpClient client;
	private Map<String, String> params = new HashMap<String, String>();

	FriendsRequest(String path) {
		client = new AsyncHttpClient(HOST + path);
		params.put("targetUid", String.valueOf(PreferencesUtil.getMyId()));
	}

	FriendsRequest put(String name, Object value) {
		// Null values are dropped rather than sent as the text "null", so optional fields such as
		// shareLink's imgUrl can be passed as null.
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
		return this;
	}

	FriendsRequest file(String name, String path) {
		if (path != null) {
			client.addFile(name, new File(path));
		}
		return this;
	}

	void post(AsyncHttpClient.OnResponseHandler handler) {
		client.setParams(params);
		client.post(LaijiaoliuApp.getInstance(), handler);
	}
}
