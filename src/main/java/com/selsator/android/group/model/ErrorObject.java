/*
 * Does not extend BasePage, and error_code starts at 0, so a body without a code reads 0 rather
 * than -1. toString prints both fields.
 */
package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * Failure body of the server, {"error":..,"error_code":..}.
 */
public class ErrorObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String error;
	private int error_code;

	public ErrorObject() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	@Override
	public String toString() {
		return "ErrorObject [error=" + error + ", error_code=" + error_code + "]";
	}
}
