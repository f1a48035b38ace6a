/*
 * Serializable holder for one server reply: a success flag kept as a string and a list of
 * BSingleModel items. It is filled either through the setters or through the two-argument
 * constructor, and toString renders both values for logging.
 */
package com.selsator.home.http;

import java.io.Serializable;
import java.util.List;

public class BDataModel  implements  Serializable{

	private static final long serialVersionUID = -7900279420742685380L;
/***判断是否获取成功**/
	private String success;
	/*****接口返回的数据********/
	private List<BSingleModel> data;
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public List<BSingleModel> getData() {
		return data;
	}
	public void setData(List<BSingleModel> data) {
		this.data = data;
	}
	public BDataModel() {
		super();
	}
	
	public BDataModel(String success, List<BSingleModel> data) {
		super();
		this.success = success;
		this.data = data;
	}
	@Override
	public String toString() {
		// The list is printed through each element's own toString, and a null list shows as
		// "null".
		return "BDataModel [success=" + success + ", data=" + data + "]";
	}
	
	
}
