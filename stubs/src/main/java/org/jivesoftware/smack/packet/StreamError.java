/* Stand-in for Smack's StreamError: why the server closed the stream, e.g. "conflict". */
package org.jivesoftware.smack.packet;

public class StreamError {
	private final String code;

	public StreamError(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
