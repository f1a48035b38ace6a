package com.course.book.bean;

/**
 * The "data" of getConstByConstKey: the customer service phone.
 */
public class BallParkServiceObj {

	public String constValue;
}
