/*
 * Downloads an image over HTTP when the task runs and decodes it into a Bitmap that getBitmap then
 * returns. Any failure in connecting, reading or decoding is rethrown as NetworkException.
 */
package com.selsator.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selsator.android.util.Utils;
import com.selsator.error.FoxflyException;
import com.selsator.error.NetworkException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads a user's head or card image; getBitmap() holds it after onExecuteOk.
 */
public class FetchUserHeadImageTask extends LaijiaoliuTask<Context> {
	/**
	 * 5 * 1000 = 5000 ms, used as both the connect timeout and the read timeout.
	 */
	private static final int READ_TIMEOUT = 5 * 1000;
	private String url;
	private Bitmap bitmap;

	public FetchUserHeadImageTask(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			Utils.disableConnectionReuseIfNecessary();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(READ_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			is = connection.getInputStream();
			// decodeStream returns null for bytes that are not an image, without throwing, so
			// getBitmap can be null after a successful run.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			// Every exception is wrapped, including MalformedURLException when url is null or
			// badly formed.
			throw new NetworkException(e);
		} finally {
			// Runs on success and on failure: closeQuietly ignores a null stream and close errors,
			// and the null check skips disconnect when opening failed.
			IOUtils.closeQuietly(is);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
