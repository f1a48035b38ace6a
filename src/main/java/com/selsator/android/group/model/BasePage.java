package com.selsator.android.group.model;

import java.io.Serializable;

/**
 * Base of every response bean parsed by fastjson. A successful answer carries no msg and no
 * error_code, so error_code starts at -1 and stays -1 when the JSON omits it.
 */
public class BasePage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private int error_code = -1;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
}
