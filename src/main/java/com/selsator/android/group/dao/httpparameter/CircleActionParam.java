/*
 * Each private field maps to the POST parameter named in its HttpReq annotation, and the getters
 * and setters only store values. Both membership actions share this class, so a caller sets only
 * the fields its request uses.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * Members of a circle: circle/importmember takes circleId and a comma list of user ids (or an
 * email, mobile and full name), circle/removemember takes id and userIds. Unset fields stay out.
 */
public class CircleActionParam extends BaseHttpParameter {

	@HttpReq(httpParams = "circleId", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String circleId;

	@HttpReq(httpParams = "id", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String id;

	/**
	 * This is one string, not a list: the caller joins several user ids with commas before calling
	 * setUserIds.
	 */
	@HttpReq(httpParams = "userIds", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String userIds;

	@HttpReq(httpParams = "email", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String email;

	@HttpReq(httpParams = "mobile", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String mobile;

	/**
	 * The parameter is named full_name in snake_case, unlike the camelCase names of the other
	 * fields, and the field and its accessors keep that spelling.
	 */
	@HttpReq(httpParams = "full_name", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String full_name;

	/**
	 * serverUrl is passed unchanged to BaseHttpParameter.
	 */
	public CircleActionParam(String serverUrl) {
		super(serverUrl);
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
}
