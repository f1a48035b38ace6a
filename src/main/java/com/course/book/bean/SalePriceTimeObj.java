package com.course.book.bean;

/**
 * One row of cGetBallParkBargain. date and ballParkBargain are filled in by the caller.
 */
public class SalePriceTimeObj {

	public int ballparkId;
	public String parkName;
	public double workPrice;
	public String date;
	public BallParkBargainObj ballParkBargain;
}
