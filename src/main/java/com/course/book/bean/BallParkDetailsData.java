/*
 * Groups the agent, price and bargain of one quote row. The outer class and both nested classes
 * are Serializable with version 1, so a row can travel in a Bundle.
 */
package com.course.book.bean;

import java.io.Serializable;

/**
 * 代理报价: one row of "ballParkPrices" or "bargainPrices".
 */
public class BallParkDetailsData implements Serializable {
	private static final long serialVersionUID = 1L;

	public BallParkAgent ballParkAgent;
	public BallParkPrice ballParkPrice;
	public BallParkBargainObj ballParkBargain;

	/** 代理 */
	public static class BallParkAgent implements Serializable {
		private static final long serialVersionUID = 1L;
		public String agentName;
		public long userId;
	}

	/** 报价; payType 1 = 在线支付, else 球场现付 */
	public static class BallParkPrice implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public long userId;
		public String priceInclude;// 费用包含
		public double holidayPrice;
		public double workPrice;
		public String explicit;// 预订须知
		public String notes;// 取消须知
		public int payType;
	}
}
