/*
 * Decompresses GZIP data while counting the compressed bytes read: each constructor wraps the
 * source in a CountableInputStream, and getStreamCount reads its tally through the inherited in
 * field, or returns -1 if in is another stream.
 */
package com.selsator.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 统计底层输入流读取字节数的GZIP输入流。
 */
public class CountableGZIPInputStream extends GZIPInputStream {

	public CountableGZIPInputStream(InputStream in , int bufferSize) throws IOException {
		super(new CountableInputStream(in), bufferSize);
	}

	public CountableGZIPInputStream(InputStream in) throws IOException {
		super(new CountableInputStream(in));
	}

	public long getStreamCount() {
		long countValue = -1;
		if (in instanceof CountableInputStream) {
			final CountableInputStream coutableStream = (CountableInputStream) in;
			countValue = coutableStream.getStreamCount();
		}
		return countValue;
	}

}
