/*
 * Serializable search result holding a total, kept as a string, and the list of BSingleModel hits,
 * filled through the setters or the two-argument constructor.
 */
package com.selsator.home.http;

import java.io.Serializable;
import java.util.List;

public class BSearchModel implements  Serializable{
	private static final long serialVersionUID = -272808968393648111L;
	/****积分*****/
	private String total;
	/******搜索返回列表******/
	private List<BSingleModel> list;
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<BSingleModel> getList() {
		return list;
	}

	public void setList(List<BSingleModel> list) {
		this.list = list;
	}
    
 
	public BSearchModel(String total, List<BSingleModel> list) {
		super();
		this.total = total;
		this.list = list;
	}
	
	/**
	 * The no-argument form leaves total and list null, so callers must check before iterating.
	 */
	public BSearchModel() {
		super();
	}
	 
	
}
