/*
 * Carries an error reply read from JSON: the code, message and a list of per-parameter errors,
 * bound from error_code, msg and param_error.
 */
package com.selsator.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ErrorInfo implements Serializable {
	private static final long serialVersionUID = 210800929352095756L;
	private int errorCode;
	private String errorMessage;
	private List<ParamInfo> errorParams;

	public int getErrorCode() {
		return errorCode;
	}

	@JsonProperty("error_code")
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@JsonProperty("msg")
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<ParamInfo> getErrorParams() {
		return errorParams;
	}

	@JsonProperty("param_error")
	public void setErrorParams(List<ParamInfo> errorParams) {
		this.errorParams = errorParams;
	}

	/**
	 * Only the code and message appear, not the parameter list. For code 3 and message bad the
	 * result is Error Code Exception: Code: 3, Message: bad.
	 */
	@Override
	public String toString() {
		return String.format("Error Code Exception: Code: %d, Message: %s",
				getErrorCode(), getErrorMessage());
	}
}
