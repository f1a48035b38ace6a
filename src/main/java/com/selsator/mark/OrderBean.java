/*
 * Holds one order as returned for the order list, with public fields that OrderAdapter reads
 * directly. It is Serializable so it can be sent to OrderDetailActivity ("orderbean") and
 * CommentActivity ("BEANS") as an Intent extra. The integer status fields decide which buttons
 * each list row shows.
 */
package com.selsator.mark;

import java.io.Serializable;

/*
 * 订单列表
 */
public class OrderBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the serialized form accepted while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String address;
	public int payed;
	public int nopay;
	/**
	 * The adapter compares this with 1 and 2.
	 */
	public int orderStatus;
	/**
	 * Compared with 0, 1 and 2. The adapter pairs 1 with confirm-receipt and logistics, and 0 with
	 * remind.
	 */
	public int shippingStatus;
	public double orderAmount;
	public long userId;
	public String mobile;
	public int orderType;
	/**
	 * 0 is treated as unpaid. The awaiting-delivery tab also accepts 1, 2 and 3.
	 */
	public int payStatus;
	public String orderSn;
	public int goodsNum;
	public int orderId;
	public long createTime;
	public String goodsName;
	public String consignee;
	public String goodsAttr;
	public double goodsAmount;
	public double shippingFee;
	public long confirmTime;
	public String postscript;
	public String goodsImage;
	public double goodsPrice;
	/**
	 * The adapter separates only 0 from any other value. A non-zero value is needed for the pay
	 * button.
	 */
	public int payType;
	public String goodsSn;
	public String invoiceCompany;
	public String invoiceNo;
	public int id;
	public int nocomment;
	public int allOrder;
	/**
	 * Read only when the order matches 1/2/1: 0 shows the comment button and 1 hides it.
	 */
	public int isComment;
	public String payNote;
	public String bargainId;

	@Override
	public String toString() {
		return "OrderBean [id=" + id + ", nocomment=" + nocomment
				+ ", allOrder=" + allOrder + ", payed=" + payed + ", nopay="
				+ nopay + ", orderStatus=" + orderStatus + ", shippingStatus="
				+ shippingStatus + ", orderAmount=" + orderAmount + ", userId="
				+ userId + ", mobile=" + mobile + ", orderType=" + orderType
				+ ", payStatus=" + payStatus + ", orderSn=" + orderSn
				+ ", goodsNum=" + goodsNum + ", orderId=" + orderId
				+ ", createTime=" + createTime + ", goodsName=" + goodsName
				+ ", consignee=" + consignee + ", goodsAttr=" + goodsAttr
				+ ", goodsAmount=" + goodsAmount + ", shippingFee="
				+ shippingFee + ", confirmTime=" + confirmTime + ", postscript="
				+ postscript + ", goodsImage=" + goodsImage + ", goodsPrice="
				+ goodsPrice + ", address=" + address + ", payType=" + payType
				+ ", goodsSn=" + goodsSn + ", invoiceCompany=" + invoiceCompany
				+ ", invoiceNo=" + invoiceNo + ", isComment=" + isComment
				+ ", payNote=" + payNote+ "]";
	}

}
