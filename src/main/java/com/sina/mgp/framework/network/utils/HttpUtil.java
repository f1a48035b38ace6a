/*
 * post builds a one-off client, sends the address as a form or multipart body, and returns the
 * response text decoded as UTF-8.
 */
package com.sina.mgp.framework.network.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.request.RequestURL;

public class HttpUtil {

	/**
	 * 同步 post, 返回服务器的应答
	 */
	public static String post(RequestURL url) throws IOException, HttpException {
		AbstractHttpClient client = HttpFactory.createHttpClient();
		try {
			HttpPost post = new HttpPost(url.getEncode());
			post.setEntity(url.isUpload() ? url.postMultipartEntity(null) : url.postEntiry());
			HttpResponse response = client.execute(post);
			// The body is read before the status check so the exception message can include it,
			// e.g. "500 " followed by the body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				throw new HttpException(status + " " + body);
			}
			return body;
		} finally {
			// Shutting down releases the connections, since this client is never reused.
			client.getConnectionManager().shutdown();
		}
	}
}
