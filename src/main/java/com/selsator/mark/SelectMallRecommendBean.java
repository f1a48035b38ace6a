/*
 * Serializable record of a user, goods id, level and delivery contact (mobile, consignee, address)
 * with a creation time; its fields are public and set directly, and toString prints them under the
 * label UseBean.
 */
package com.selsator.mark;

import java.io.Serializable;

public class SelectMallRecommendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int userId,addressId,goodsId;
	public int level;
	public int id;
	public String mobile;
	public String consignee;
	public String address;
	public String typeString;
	public long createTime;
	@Override
	public String toString() {
		return "UseBean [userId=" + userId + ", addressId=" + addressId
				+ ", goodsId=" + goodsId + ", level=" + level + ", id=" + id
				+ ", mobile=" + mobile + ", consignee=" + consignee
				+ ", address=" + address + ", typeString=" + typeString
				+ ", createTime=" + createTime + "]";
	}

}
