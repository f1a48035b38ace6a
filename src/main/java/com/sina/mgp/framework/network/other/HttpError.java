/*
 * Maps the negative internal failure codes below to ready-made JSON error bodies, each holding an
 * error_code string and a message, filled once when the class loads.
 */
package com.sina.mgp.framework.network.other;

import android.util.SparseArray;

public class HttpError {

	/**
	 * Keyed by the negative int codes; a code with no entry, such as error_13, looks up as null.
	 */
	public static final SparseArray<String> errorDict = new SparseArray<String>();

	/**
	 * These fields are not final, but the dictionary keeps the int values they held when the class
	 * loaded, so reassigning a field later does not move its entry.
	 */
	public static int error_1 = -1; // 1:请求参数构造错误
	public static int error_2 = -2; // 2:检查您的网络是否开启
	public static int error_3 = -3; // 3:网络连接超时,请您网络稳定后重试
	public static int error_4 = -4; // 4:服务器3xx异常,请稍后再试
	public static int error_5 = -5; // 5:服务器4xx异常,请稍后再试
	public static int error_6 = -6; // 6:服务器5xx异常,请稍后再试
	public static int error_7 = -7; // 7:服务器出现异常,请稍后再试
	public static int error_8 = -8; // 8:服务器出现异常,请稍后再试
	public static int error_12 = -12; // 12:返回数据出现异常,请稍后再试
	public static int error_9 = -9; // 9:返回数据出现异常,请稍后再试
	public static int error_10 = -10; // 10:返回数据出现异常,请稍后再试
	public static int error_11 = -11; // 11:出现未知异常,请联系管理员
	/**
	 * No message is registered for this code.
	 */
	public static int error_13 = -13;

	static {
		errorDict.put(error_1, "{\"error_code\" :\"60001\",\"error\":\"请求参数构造错误\"}");

		errorDict.put(error_2, "{\"error_code\" :\"60002\",\"error\":\"请检查您的网络是否开启\"}");

		errorDict.put(error_3, "{\"error_code\" :\"60003\",\"error\":\"网络连接超时,请您网络稳定后重试\"}");

		errorDict.put(error_4, "{\"error_code\" :\"60004\",\"error\":\"服务器3xx异常,请稍后再试\"}");

		errorDict.put(error_5, "{\"error_code\" :\"60005\",\"error\":\"服务器4xx异常,请稍后再试\"}");

		errorDict.put(error_6, "{\"error_code\" :\"60006\",\"error\":\"服务器5xx异常,请稍后再试\"}");

		errorDict.put(error_7, "{\"error_code\" :\"60007\",\"error\":\"服务器出现异常,请稍后再试\"}");

		// Codes -7 and -8 produce the same body with error_code 60007, so that body alone cannot
		// tell them apart.
		errorDict.put(error_8, "{\"error_code\" :\"60007\",\"error\":\"服务器出现异常,请稍后再试\"}");

		// Codes -12, -9 and -10 all produce error_code 60008.
		errorDict.put(error_12, "{\"error_code\" :\"60008\",\"error\":\"返回数据出现异常,请稍后再试\"}");

		errorDict.put(error_9, "{\"error_code\" :\"60008\",\"error\":\"返回数据出现异常,请稍后再试\"}");

		errorDict.put(error_10, "{\"error_code\" :\"60008\",\"error\":\"返回数据出现异常,请稍后再试\"}");

		errorDict.put(error_11, "{\"error_code\" :\"60009\",\"error\":\"出现未知异常,请联系管理员\"}");

	}
}
