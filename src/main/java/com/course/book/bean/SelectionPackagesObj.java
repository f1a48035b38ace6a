package com.course.book.bean;

/**
 * One row of cGetPriceMinBallParkPackage (per park) or cGetBallParkPackage (per package).
 */
public class SelectionPackagesObj {

	public int ballparkId;
	public String title;
	public double price;
	public String picUrl;
	public int packageId;
	public String agentName;
}
