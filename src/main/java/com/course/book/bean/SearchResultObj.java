/*
 * Plain holder for one search hit.
 */
package com.course.book.bean;

/**
 * One park of cSearchBallPark / cSearchBallParkName. distance is in metres.
 */
public class SearchResultObj {

	public int ballParkId;
	public String parkName;
	public String parkMode;
	public String address;
	public double price;
	public String logo;
	public double distance;

	/**
	 * Lists every field, for logging.
	 */
	@Override
	public String toString() {
		return "SearchResultObj [ballParkId=" + ballParkId + ", parkName=" + parkName
				+ ", parkMode=" + parkMode + ", address=" + address + ", price=" + price
				+ ", logo=" + logo + ", distance=" + distance + "]";
	}
}
