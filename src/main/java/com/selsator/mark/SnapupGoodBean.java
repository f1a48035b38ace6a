/*
 * Serializable record of one snap-up offer for a goods id: remaining and total counts, the snap-up
 * price, and the snap-up and end times kept as strings.
 */
package com.selsator.mark;

import java.io.Serializable;

public class SnapupGoodBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public int goodsId;
	public int residueNum;//剩余
	public int snapUpNum;//总的
	public double snapUpPrice;//抢购价格
	public String endSnapUpTime;//结束时间
	public String snapUpTime;//抢购时间
}
