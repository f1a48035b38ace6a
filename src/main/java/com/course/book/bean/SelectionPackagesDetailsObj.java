package com.course.book.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of cGetBallParkPackageDetail. packagePrices.get(0) is the default package type.
 */
public class SelectionPackagesDetailsObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public BallParkPackage ballParkPackage;
	public BallParkObj ballPark;
	public List<PackagePricesTypeObj> packagePrices;

	/** 套餐 */
	public static class BallParkPackage implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public long userId;// 供应商
		public String title;
		public String priceInclude;// 费用包含
		public String notes;// 预订须知
	}
}
