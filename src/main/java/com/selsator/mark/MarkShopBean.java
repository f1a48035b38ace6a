package com.selsator.mark;

import java.io.Serializable;

/**
 * 商品 (and 商品分类: id and name). Passed as the "MESSAGE" and "MESSAFE" extras.
 */
public class MarkShopBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;// 商品id; 分类id (24 推荐, 25 抢购)
	public String name;// 分类名称
	public String goodsName;
	public double discountPrice;// 现价
	public double originPrice;// 原价
	public int selledNum;// 已售
	public double discount;// 折扣, 0 为无折扣
	public String introduce;
	public String buyKnow;// 购买须知
	public int isfreight;// 1 包邮, 2 收运费
	public double freight;
	public String bigPicUrl;// 逗号分割
	public String smallPicUrl;
	public int goodsType;// 所在分类, 由列表赋值
	public long userId;// 供应商
	public long currentDate;// 服务器时间
	public SnapupGoodBean snapupGoodBean;// 抢购信息
	public SelectMallRecommendBean bean;// 推荐信息

	@Override
	public String toString() {
		return "MarkShopBean [id=" + id + ", name=" + name + ", goodsName=" + goodsName
				+ ", discountPrice=" + discountPrice + ", originPrice=" + originPrice
				+ ", goodsType=" + goodsType + "]";
	}
}
