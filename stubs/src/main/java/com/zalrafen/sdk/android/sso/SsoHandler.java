/* Stand-in for the sign-in SDK's SsoHandler: sign-in through this service is not available here, so
 * authorize() answers with an error at once and opens nothing. */
package com.zalrafen.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.zalrafen.android.account.AccountParameter;
import com.zalrafen.sdk.android.Weibo;
import com.zalrafen.sdk.android.WeiboAuthListener;

public class SsoHandler {

	private final Activity activity;
	private final Weibo weibo;
	private AccountParameter parameter;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void setParameter(AccountParameter parameter) {
		this.parameter = parameter;
	}

	public void authorize(WeiboAuthListener listener, boolean webViewPriority) {
		listener.onError(new UnsupportedOperationException("sign-in is not available here"));
	}

	/** No sign-in page is ever opened, so no result comes back to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
