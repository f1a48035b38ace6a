package com.sina.mgp.sdk.api.callback;

public interface WeiboCancelListener extends WeiboListener {

	void cancel();
}
