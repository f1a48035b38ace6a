/*
 * page defaults to 0. It is sent as the get parameter named page only when HttpAnotionUtil.parse
 * is asked to add it.
 */
package com.sina.mgp.framework.network.request.annotation;

/**
 * 注解请求的参数: 地址和页码, 子类以 @HttpReq 标注各个参数
 */
public class BaseHttpParameter {
	private String url;
	private int page;

	public BaseHttpParameter(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
