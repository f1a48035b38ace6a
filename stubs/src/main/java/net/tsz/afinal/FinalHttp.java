/* Stand-in for afinal's FinalHttp: asynchronous GET/POST through Apache HttpClient 4.5, with headers and
 * timeouts; the AjaxCallBack methods run on the main thread. */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;
	private static final int POOL_SIZE = 5;

	private static CloseableHttpClient sClient;
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final List<Header> headers = new ArrayList<Header>();

	private static synchronized CloseableHttpClient client() {
		if (sClient == null) {
			PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
			connections.setMaxTotal(POOL_SIZE * 2);
			connections.setDefaultMaxPerRoute(POOL_SIZE);
			DefaultHttpClient client = new DefaultHttpClient(connections);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			sClient = client;
		}
		return sClient;
	}

	public void addHeader(String header, String value) {
		headers.add(new BasicHeader(header, value));
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			try {
				post.setEntity(params.getEntity());
			} catch (IOException e) {
				fail(callBack, e, 0, e.getMessage());
				return;
			}
		}
		send(post, callBack);
	}

	private void send(final HttpUriRequest request, final AjaxCallBack<String> callBack) {
		for (Header h : headers) {
			request.addHeader(h);
		}
		sMainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		sExecutor.execute(new Runnable() {
			public void run() {
				CloseableHttpResponse response = null;
				try {
					response = client().execute(request);
					StatusLine status = response.getStatusLine();
					HttpEntity entity = response.getEntity();
					String body = entity == null ? "" : read(entity, callBack);
					if (status.getStatusCode() >= 300) {
						fail(callBack, new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
								status.getStatusCode(), status.getReasonPhrase());
						return;
					}
					final String result = body;
					sMainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					fail(callBack, e, 0, e.getMessage());
				} finally {
					if (response != null) {
						try {
							response.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		});
	}

	/** Reads the body in the entity's charset (UTF-8 when none is given), reporting the progress about once a second. */
	private static String read(HttpEntity entity, final AjaxCallBack<String> callBack) throws IOException {
		final long count = entity.getContentLength();
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			long current = 0, lastReport = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 1000) {
					lastReport = now;
					loading(callBack, count, current);
				}
			}
			loading(callBack, count, current);
		} finally {
			in.close();
		}
		ContentType type = ContentType.get(entity);
		Charset charset = type == null || type.getCharset() == null ? Charset.forName("UTF-8") : type.getCharset();
		return new String(out.toByteArray(), charset);
	}

	private static void loading(final AjaxCallBack<String> callBack, final long count, final long current) {
		sMainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
		sMainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
