/*
 * Holds the fields of a POST request about a circle: an id plus an optional name and logo, each
 * bound to a form parameter by its HttpReq annotation. The server URL goes to the constructor,
 * then the setters fill the fields.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

public class CircleParam extends BaseHttpParameter {
	
	/**
	 * Only this field has needAddEmptyValue = true, so the flag asks for it even when empty. As a
	 * primitive long it reads 0 if never set.
	 */
	@HttpReq(httpParams = "id", httpType = HttpReq.HttpType.Post, needAddEmptyValue = true)
	private long id;
	
	@HttpReq(httpParams = "naturalName", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String naturalName;
	
	@HttpReq(httpParams = "logo", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String logo;

	public CircleParam(String serverUrl) {
		super(serverUrl);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNaturalName() {
		return naturalName;
	}

	public void setNaturalName(String naturalName) {
		this.naturalName = naturalName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
