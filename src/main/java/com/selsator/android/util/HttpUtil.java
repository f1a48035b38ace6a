package com.selsator.android.util;

import android.content.Context;

import com.selsator.io.CountableGZIPInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpUtil {

	public static final boolean networkIsConn(Context context) {
		return NetworkStateUtil.isConnectInternet(context);
	}

	/**
	 * Reads the whole stream as UTF-8 text; the caller closes it.
	 */
	public static final String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/**
	 * The body of an HttpClient answer as text. The requests ask for gzip themselves, so a gzip
	 * body is inflated here.
	 */
	public static final String readResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		InputStream is = entity.getContent();
		try {
			Header encoding = entity.getContentEncoding();
			if (encoding == null) {
				encoding = response.getFirstHeader("Content-Encoding");
			}
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				is = new CountableGZIPInputStream(is);
			}
			return readString(is);
		} finally {
			is.close();
		}
	}
}
