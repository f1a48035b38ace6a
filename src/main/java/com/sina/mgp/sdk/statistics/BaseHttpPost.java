package com.sina.mgp.sdk.statistics;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

import com.sina.mgp.framework.network.utils.HttpFactory;

/**
 * 把字节 post 出去, 返回服务器的应答; 失败时为 null
 */
public class BaseHttpPost {

	public static String post(String url, byte[] body) {
		AbstractHttpClient client = HttpFactory.createHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(body == null ? new byte[0] : body));
			HttpResponse response = client.execute(post);
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
