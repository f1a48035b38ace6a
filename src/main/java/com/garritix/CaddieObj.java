/*
 * Staff record that fastjson fills from the server's JSON by field name; it is Serializable so
 * activities can pass it as an intent extra.
 */
package com.garritix;

import java.io.Serializable;

public class CaddieObj implements Serializable{

	public int sex; //    性别
	public int staffType; //    员工类型  1=球童 2=销售服务人员 3=教练
	public String mobile; // 联系电话
	public int userId; // 用户ID
	
	
	public String experience; // 用户职业经验  
	
	public int instructorType; // 教练类型 1=职业教练  2=业余教练
	
	
	
	/**
	 * For example "a.jpg,b.jpg" gives two photos, and the first one is used as the avatar.
	 */
	public String selfPics; // 头像个人资料头像组（逗号分割）
	public String realName; // 姓名
	public int staffAge; // 教龄/从业年限
	public String staffNum; // 工号
	public double courseFee; // 课程费用
	public String selfInfo; // 介绍
	public String language; // 语言
	/**
	 * The record's own id, separate from userId.
	 */
	public int id;

	@Override
	public String toString() {
		return "InstructorObj [sex=" + sex + ", staffType=" + staffType
				+ ", mobile=" + mobile + ", userId=" + userId
				+ ", experience=" + experience + ", instructorType="
				+ instructorType + ", selfPics=" + selfPics + ", realName="
				+ realName + ", staffAge=" + staffAge + ", staffNum=" + staffNum
				+ ", courseFee=" + courseFee + ", selfInfo=" + selfInfo
				+ ", language=" + language + ", id=" + id + "]";
	}

}
