/*
 * Checked exception that can carry an ErrorInfo: when built from one, it uses that info's error
 * message as its message, keeps the info for getErrorInfo, and toString prints the info instead of
 * the default text.
 */
package com.selsator.error;

import com.selsator.type.ErrorInfo;

public class ErrorCodeException extends FoxflyException{
	
	private ErrorInfo errorInfo;

	public ErrorCodeException(){
		super();
	}
	
	public ErrorCodeException(String detailMessage) {
		super(detailMessage);
	}
	public ErrorCodeException(Exception exception) {
		super(exception);
	}

	public ErrorCodeException(ErrorInfo errorInfo) {
		super(errorInfo.getErrorMessage());
		this.errorInfo = errorInfo;
	}
	
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	@Override
	public String toString() {
		return errorInfo != null ? errorInfo.toString() : super.toString();
	}
	
}
