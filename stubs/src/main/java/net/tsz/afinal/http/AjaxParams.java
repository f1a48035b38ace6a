/* Stand-in for afinal's AjaxParams: the parameters of a FinalHttp request (text fields, files and streams). */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	private static final String ENCODING = "UTF-8";

	/**
	 * These maps keep insertion order, so the query string and the body list fields in the order
	 * they were put; afinal's AjaxParams keeps its parameters in ConcurrentHashMaps, which have no
	 * fixed order.
	 */
	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, InputStream> streamParams = new LinkedHashMap<String, InputStream>();
	final LinkedHashMap<String, String> streamNames = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		put(key, new FileInputStream(file), file.getName());
	}

	public void put(String key, InputStream stream) {
		put(key, stream, key);
	}

	private void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			streamParams.put(key, stream);
			streamNames.put(key, fileName);
		}
	}

	/** The text fields as a query string, e.g. "a=1&b=x%20y". */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	/** The body of a POST: a form, or multipart when there are files or streams. */
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		if (streamParams.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, ENCODING);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName(ENCODING));
		ContentType text = ContentType.create("text/plain", ENCODING);
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), text);
		}
		for (Map.Entry<String, InputStream> e : streamParams.entrySet()) {
			builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.DEFAULT_BINARY, streamNames.get(e.getKey()));
		}
		return builder.build();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getParamString());
		for (String key : streamParams.keySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(key).append("=FILE");
		}
		return sb.toString();
	}
}
