/*
 * Sends one POST per call from a background pool and hands the outcome back on the main thread.
 * Fields and files collect in the instance. post takes copies of them, then a pool thread opens
 * the connection, writes a form-encoded or multipart body, and reads the body only on a 2xx
 * status. A Runnable posted to the main looper then calls the handler. Connection, write and read
 * failures all arrive as onFailure, with status 0 if no code was read.
 */
package com.selsator.android.friends.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selsator.android.friends.GlobalParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST client of the friend-circle server. Fields go form-encoded, or multipart when files were
 * added. The request runs on a pool thread; the answer comes back on the main thread: a 2xx status
 * gives onSuccess with the body, anything else (or no answer) onFailure. GlobalParams.PROXY/PORT,
 * when set, name an HTTP proxy.
 */
public class AsyncHttpClient {

	/**
	 * Both methods run on the main thread. onSuccess is called only when a body was read.
	 */
	public interface OnResponseHandler {
		void onSuccess(String statusLine, int statusCode, String body);

		void onFailure(String statusLine, int statusCode);
	}

	/**
	 * The same 30 s limit applies to both connecting and reading.
	 */
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * The Content-Type header and every delimiter in writeMultipart must use this same value.
	 */
	private static final String BOUNDARY = "----friendsBoundary7d4a6d158c9";
	/**
	 * The pool and the handler are static, so they are shared by all instances. The cached pool
	 * gives each post a thread and reuses idle ones.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String url;
	/**
	 * Putting a name that is already present replaces its earlier value.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, File> files = new LinkedHashMap<String, File>();

	public AsyncHttpClient(String url) {
		this.url = url;
	}

	public void addParams(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
	}

	/**
	 * Replaces all earlier fields. A null argument leaves the map empty.
	 */
	public void setParams(Map<String, String> params) {
		this.params = new LinkedHashMap<String, String>();
		addParams(params);
	}

	/**
	 * A null value stays in the map, but encode and writeMultipart skip it.
	 */
	public void addParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * A file part; the request becomes multipart.
	 */
	public void addFile(String name, File file) {
		// Adding a file under an existing name replaces the earlier file.
		files.put(name, file);
	}

	public void post(Context context, final OnResponseHandler handler) {
		// The copies are taken on the calling thread, so later calls to addParam or addFile do not
		// change this request.
		final Map<String, String> fields = new HashMap<String, String>(params);
		final Map<String, File> parts = new LinkedHashMap<String, File>(files);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Code stays 0 when the exception came before a response; onFailure then gets 0
				// and the exception text.
				int code = 0;
				String statusLine;
				String body = null;
				HttpURLConnection conn = null;
				try {
					conn = open();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (parts.isEmpty()) {
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(encode(fields).getBytes("UTF-8"));
						out.close();
					} else {
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
						writeMultipart(conn.getOutputStream(), fields, parts);
					}
					code = conn.getResponseCode();
					statusLine = "HTTP " + code + " " + conn.getResponseMessage();
					// A non-2xx status leaves the body null; for example, 404 leads to onFailure
					// with 404.
					if (code >= 200 && code < 300) {
						body = read(conn.getInputStream());
					}
				} catch (IOException e) {
					e.printStackTrace();
					statusLine = e.toString();
				} finally {
					if (conn != null) {
						// Runs on success and on error, so the connection is always released.
						conn.disconnect();
					}
				}
				final int statusCode = code;
				final String line = statusLine;
				final String content = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Without a handler the request is still sent, and its result is dropped.
						if (handler == null) {
							return;
						}
						// Success means a body was read; a 2xx with an empty body still calls
						// onSuccess with "".
						if (content != null) {
							handler.onSuccess(line, statusCode, content);
						} else {
							handler.onFailure(line, statusCode);
						}
					}
				});
			}
		});
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn;
		// The proxy is used only when GlobalParams.PROXY is non-empty, and its port comes from
		// GlobalParams.PORT.
		if (!TextUtils.isEmpty(GlobalParams.PROXY)) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(GlobalParams.PROXY, GlobalParams.PORT));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(Map<String, String> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			// Null values are dropped. For example, a=1, b=null and c="x y" give "a=1&c=x+y", in
			// the map's iteration order.
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream os, Map<String, String> fields, Map<String, File> parts) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			// Each text part is a delimiter line, its headers, a blank line, the value and a CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(e.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : parts.entrySet()) {
			// File parts follow all text parts and are named by File.getName.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				int n;
				// The file is copied in 8 KB chunks, so it is never held in memory whole.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final delimiter ends with "--". Closing the stream also closes the connection's
		// output stream.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// The body is decoded as UTF-8 whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
