package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * identity/show: the users to fetch, as a comma list of user ids in "id".
 */
public class UserIds extends BaseHttpParameter {

	@HttpReq(httpParams = "id", httpType = HttpReq.HttpType.Get, needAddEmptyValue = false)
	private String id;

	public UserIds(String serverUrl) {
		super(serverUrl);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
