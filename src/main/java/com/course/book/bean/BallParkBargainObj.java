package com.course.book.bean;

import java.io.Serializable;

/**
 * 特价时段: bargainTime is "HH:mm-HH:mm", both ends taken from GolfCourseBookActivity.timeArray.
 */
public class BallParkBargainObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String bargainTime;
	public double bargainPrice;
}
