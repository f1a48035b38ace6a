/*
 * FoxflyException subtype that adds nothing but its own type, so callers can catch it apart from
 * the other subtypes.
 */
package com.selsator.error;

public class NetworkException extends FoxflyException{
	public NetworkException(){
		super();
	}
	
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
	
	public NetworkException(Exception exception) {
		super(exception);
	}
}
