/*
 * Multipart stream body that reports the length held in its own field. The four-argument
 * constructor sets that length, while the others leave it at 0 until setContentLength is called.
 * getContentLength returns this value rather than anything measured from the stream.
 */
package com.selsator.http;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * Custom adaption of {@link InputStreamBody} Used to make a stream
 * known size not only in constructor
 */
public class InputStreamKnownSizeBody extends InputStreamBody {
	private long length;

	public InputStreamKnownSizeBody(final InputStream in, long length,
			final String mimeType, final String filename) {
		super(in, mimeType, filename);
		setContentLength(length);
	}

	public InputStreamKnownSizeBody(final InputStream in,
			final String mimeType, final String filename) {
		super(in, mimeType, filename);
	}

	public InputStreamKnownSizeBody(final InputStream in, final String filename) {
		super(in, filename);
	}

	/**
	 * The value is not checked against the stream's real size.
	 */
	public void setContentLength(long length) {
		this.length = length;
	}

	@Override
	public long getContentLength() {
		return length;
	}
}
