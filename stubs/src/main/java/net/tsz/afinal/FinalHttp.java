/* Stand-in for afinal's FinalHttp: asynchronous GET/POST through the JDK's HttpURLConnection (Robolectric's
 * android-all holds the old Apache HTTP classes, which would clash with HttpClient 4.5), with headers and
 * timeouts; the AjaxCallBack methods run on the main thread. */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

import android.os.Handler;
import android.os.Looper;

/**
 * Queries the network, handing each step back to the caller's AjaxCallBack. get appends the
 * params' query string after '?' or '&', while post turns them into an entity and reports
 * onFailure at once if that throws. Both end in send, which copies the headers so later addHeader
 * calls leave the request alone, then queues onStart before running the request on a shared pool
 * of five threads. A status of 300 or more calls onFailure with that status once the body is read;
 * otherwise onSuccess gets the body, after the last onLoading.
 */
public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;
	private static final int POOL_SIZE = 5;

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final List<String[]> headers = new ArrayList<String[]>();

	public void addHeader(String header, String value) {
		headers.add(new String[] { header, value });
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
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		HttpEntity entity = null;
		if (params != null) {
			try {
				entity = params.getEntity();
			} catch (IOException e) {
				fail(callBack, e, 0, e.getMessage());
				return;
			}
		}
		send("POST", url, entity, callBack);
	}

	private void send(final String method, final String url, final HttpEntity entity, final AjaxCallBack<String> callBack) {
		final List<String[]> requestHeaders = new ArrayList<String[]>(headers);
		sMainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		sExecutor.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					for (String[] h : requestHeaders) {
						conn.addRequestProperty(h[0], h[1]);
					}
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						if (entity != null && entity.getContentType() != null) {
							conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
						}
						OutputStream out = conn.getOutputStream();
						if (entity != null) {
							entity.writeTo(out);
						}
						out.close();
					}
					int status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String body = in == null ? "" : read(in, conn.getContentLength(), conn.getContentType(), callBack);
					if (status >= 300) {
						fail(callBack, new HttpResponseException(status, conn.getResponseMessage()), status, conn.getResponseMessage());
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
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** Reads the body in the charset its content type names (UTF-8 when none is given), reporting the progress about once a second. */
	private static String read(InputStream in, long count, String contentType, final AjaxCallBack<String> callBack) throws IOException {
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
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(contentType == null ? "" : contentType);
		return new String(out.toByteArray(), m.find() ? Charset.forName(m.group(1)) : Charset.forName("UTF-8"));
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
