/*
 * Holds a park's quote answer: the park, its agent and bargain quote rows, and the seller, caddie
 * and instructor lists with their counts.
 */
package com.course.book.bean;

import com.garritix.CaddieObj;

import java.util.List;

/**
 * The "data" of cGetBallParkAgentPrice and cBallParkBargainPrice.
 */
public class BallParkData {

	public BallParkObj ballPark;
	public List<BallParkDetailsData> ballParkPrices;// 代理报价
	public List<BallParkDetailsData> bargainPrices;// 特价报价
	public List<CaddieObj> seller;// 销售
	public List<CaddieObj> caddie;// 球童
	public List<CaddieObj> instructor;// 教练
	/**
	 * The counts come from the answer itself, separately from the list sizes.
	 */
	public int sellernum, caddienum, instructornum;

	/**
	 * Shows the park, the quote lists and the counts, but not the person lists.
	 */
	@Override
	public String toString() {
		return "BallParkData [ballPark=" + ballPark + ", ballParkPrices=" + ballParkPrices
				+ ", bargainPrices=" + bargainPrices + ", sellernum=" + sellernum
				+ ", caddienum=" + caddienum + ", instructornum=" + instructornum + "]";
	}
}
