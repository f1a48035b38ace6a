package com.sina.mgp.framework.network.other;

/**
 * Error text and numeric code, in the form HttpListener.onFailure receives them.
 */
public class ErrorObject {
	private String error;
	private int error_code;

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
}
