package com.selsator.error;

/**
 * The server answer could not be read as the expected JSON.
 */
public class ParseException extends FoxflyException {
	private static final long serialVersionUID = -2243318414327735245L;

	public ParseException(String detailMessage) {
		super(detailMessage);
	}

	public ParseException(Exception exception) {
		super(exception);
	}
}
