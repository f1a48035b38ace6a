/* Stand-in for the sign-in SDK's WeiboAuthListener: the outcome of a sign-in. */
package com.zalrafen.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onComplete(String response);

	void onError(Exception e);

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);

	void onCancel();
}
