/*
 * Multipart stream body whose reported content length comes from its own field rather than from
 * the stream. The size can be given in the four-argument constructor or set later through
 * setContentLength. The other constructors leave it at 0 until it is set.
 */
package com.selsator.http;

import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.InputStream;

public class AdvancedInputStreamKnownSizeBody extends InputStreamBody{
	    private long length;

	    public AdvancedInputStreamKnownSizeBody(final InputStream in, long length, final String mimeType, final String filename) {
	        super(in, mimeType, filename);
	        setContentLength(length);
	    }

	    public AdvancedInputStreamKnownSizeBody(final InputStream in, final String mimeType, final String filename) {
	        super(in, mimeType, filename);
	    }

	    public AdvancedInputStreamKnownSizeBody(final InputStream in, final String filename) {
	        super(in, filename);
	    }

	    public void setContentLength(long length) {
	        this.length = length;
	    }

	    /**
	     * Reports exactly the stored value, whatever the stream actually holds.
	     */
	    @Override
	    public long getContentLength() {
	        return length;
	    }
}
