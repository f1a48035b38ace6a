/*
 * Server reply read from JSON. It holds an error code, a message and per-parameter errors
 * alongside an auth token and an identity id, each bound from its snake_case key.
 */
package com.selsator.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseInfo implements Serializable {
	private static final long serialVersionUID = -7447830066110648187L;

	private String errorMessage;
	private List<ParamInfo> errorParams;
	private int errorCode;
	private String authToken;
	private int identityId;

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

	public int getErrorCode() {
		return errorCode;
	}

	@JsonProperty("error_code")
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("auth_token")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public int getIdentityId() {
		return identityId;
	}

	@JsonProperty("identity_id")
	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	/**
	 * Builds a one-line description. For code 2, message x, a null token and id 5 it starts
	 * errorCode:2, msg:x, auth_token:null,identity_id:5. Parameter errors are appended only when
	 * the list is non-null and non-empty. Each is written as code:field:message followed by a
	 * comma and a space, so the text ends with that separator.
	 */
	@Override
	public String toString() {
		StringBuilder desc = new StringBuilder(100);
		desc.append("errorCode:").append(errorCode).append(", msg:")
				.append(errorMessage).append(", auth_token:")
				.append(authToken).append(",identity_id:").append(identityId);
		if (this.errorParams != null && !errorParams.isEmpty()) {
			desc.append(", error params:");
			for (ParamInfo param : errorParams) {
				desc.append(param.getCode()).append(":")
						.append(param.getField()).append(":")
						.append(param.getErrorMessage()).append(", ");
			}
		}
		return desc.toString();
	}
}
