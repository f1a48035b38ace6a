/*
 * Holds shared channel and configuration-file names, plus signaturekey. That field is mutable:
 * Signature.bb and Session.init append to it at startup, and Signature.getVerify reads it when
 * signing requests.
 */
package com.sina.mgp.sdk;

public class Constans {
	/**
	 * SongG渠道号
	 */
	public static final String CHANNELNAME = "SINA_SNG_CHANNEL";
	/**
	 * SongG相关配置文件名
	 */
	public static final String ASSETSNAME = "sinasng.properties";
	/**
	 * 代码中封装的key名字
	 */
	public static final String CHANNEL_KEY = "channel";
	/**
	 * 默认渠道号
	 */
	public static final String DEFAULT_CHANNEL = "108610011001";
	
	/**
	 * SDK 相关的配置文件,用于密钥相关
	 */
	public static final String ASSETSNAME_NEW = "sina/config.properties";
	public static final String ASSETSNAME_NEW_V2 = "sina/configv2.properties";
	
	public static String signaturekey = "SIGNATURE_KEY_XXX";
	
	/**
	 * 回调地址
	 */
	public static final String RU = "wyxandroidsdk://callback";

	
}
