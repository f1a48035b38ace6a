/* Stand-in for the UMeng social SDK's platform handler: holds the app's id and key for a platform and adds the
 * platform to the share panel. */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	protected final Context context;
	protected final String appId;
	protected final String appKey;

	protected UMSsoHandler(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	public abstract SHARE_MEDIA getTargetPlatform();

	public void addToSocialSDK() {
		SocializeConfig.register(getTargetPlatform());
	}
}
