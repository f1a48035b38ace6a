/*
 * Holds a code, a field name and a message that Jackson reads.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One entry of "param_error": the field the server rejected and why.
 */
public class ParamInfo implements Serializable {
	private static final long serialVersionUID = -3120667930419327161L;

	/**
	 * Numeric code; 0 when absent.
	 */
	private int code;
	private String field;
	private String errorMessage;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The server sends the text under "msg", which this setter maps onto errorMessage.
	 */
	@JsonProperty("msg")
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
