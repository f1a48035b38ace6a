/* Stand-in for Smack's XMPPException: a failed chat operation, with the server's stream error if any. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

public class XMPPException extends Exception {
	private StreamError streamError;

	public XMPPException(String message) {
		super(message);
	}

	public XMPPException(StreamError streamError) {
		super(streamError.getCode());
		this.streamError = streamError;
	}

	public StreamError getStreamError() {
		return streamError;
	}
}
