/*
 * FoxflyException subtype with a fixed serialVersionUID and constructors that only pass their
 * message or cause to the parent.
 */
package com.selsator.error;

public class PlainException extends FoxflyException{
	private static final long serialVersionUID = 4188849830110519119L;

	public PlainException(){
		super();
	}
	
	public PlainException(String detailMessage) {
		super(detailMessage);
	}
	
	public PlainException(Exception exception) {
		super(exception);
	}
}
