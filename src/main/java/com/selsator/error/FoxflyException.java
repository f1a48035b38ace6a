/*
 * Checked base exception whose constructors pass a message or a wrapped cause straight to
 * Exception.
 */
package com.selsator.error;

public class FoxflyException extends Exception{

	public FoxflyException(){
		super();
	}
	
	public FoxflyException(String detailMessage) {
		super(detailMessage);
	}
	
	public FoxflyException(Exception exception) {
		super(exception);
	}
}
