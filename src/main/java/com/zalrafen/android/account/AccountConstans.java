package com.zalrafen.android.account;

public class AccountConstans {
	/** manifest meta-data 名: 应用的 key 和 secret */
	public static final String WYX_APPKEY = "sina_mgp_appkey";
	public static final String WYX_APPSECRET = "sina_mgp_appsecret";
	/** meta-data 值的前缀 (为了让纯数字的值也按字符串读), 读出时去掉 */
	public static final String WYX_PREFIX = "wyx";
}
