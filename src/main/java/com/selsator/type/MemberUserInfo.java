/*
 * Holds the member rows of one result page in data.
 */
package com.selsator.type;

import java.util.List;

/**
 * One page (25 rows) of circle/searchmember.
 */
public class MemberUserInfo {
	/**
	 * Null when the answer has no data key.
	 */
	private List<UserInfo> data;

	public List<UserInfo> getData() {
		return data;
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}
}
