package com.selsator.android.friends;

/**
 * Both fields start unset, PORT as 0 and PROXY as null, until assigned.
 */
public class GlobalParams {

	public  static int 		PORT;// HTTP 监听端口
	
	public  static String  	PROXY;// 代理服务器名称
}
