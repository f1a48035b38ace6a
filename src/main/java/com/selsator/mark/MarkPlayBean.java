/*
 * Serializable holder for a response's two error-code fields and message, with a toString that
 * prints all three.
 */
package com.selsator.mark;

import java.io.Serializable;

public class MarkPlayBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String errorCode;
	public String error_code;
	public String msg;

	@Override
	public String toString() {
		return "MarkPlayBean [errorCode=" + errorCode + ", error_code="
				+ error_code + ", msg=" + msg + "]";
	}

}
