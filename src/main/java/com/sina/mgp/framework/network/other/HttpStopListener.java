package com.sina.mgp.framework.network.other;

/**
 * 中断某个具体的 http 请求时的回调
 */
public interface HttpStopListener {

	void onStop();
}
