package com.course.book.bean;

import java.io.Serializable;

/**
 * 球场信息 (the "ballPark" object of the park answers). Travels in intents as "ballPark" and
 * "ballParkObj".
 */
public class BallParkObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String parkName;
	public String address;
	public String parkTel;
	public String introduce;// 球场介绍
	public String facilities;// 球场设施
	public String picUrl;// 球场大图
	public String parkPics;// 球场图片,逗号分割
	public String[] attrs;// 球场属性 "key:value"
	public String parkType;// 球场属性,下单时作为 invoiceCompany

	@Override
	public String toString() {
		return "BallParkObj [id=" + id + ", parkName=" + parkName + ", address=" + address
				+ ", parkTel=" + parkTel + ", parkType=" + parkType + "]";
	}
}
