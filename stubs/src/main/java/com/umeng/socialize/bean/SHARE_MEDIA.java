/* Stand-in for the UMeng social SDK's SHARE_MEDIA: the platforms a share can go to, with their names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("微博"), TENCENT("腾讯微博"),
	RENREN("人人网"), DOUBAN("豆瓣"), EMAIL("邮件");

	private final String displayName;

	SHARE_MEDIA(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
