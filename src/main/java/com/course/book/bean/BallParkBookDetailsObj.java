/*
 * Plain field holder; ballParkId is kept as a string here.
 */
package com.course.book.bean;

/**
 * The "data" of cGetBookBallParkDetail.
 */
public class BallParkBookDetailsObj {

	public String ballParkId;
	public String priceInclude;
	public String parkTel;
	public String explicit;
}
