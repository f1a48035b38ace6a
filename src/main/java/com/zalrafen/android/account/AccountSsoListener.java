/*
 * Adds a cancel callback to AccountListener's prepare, complete and error callbacks.
 */
package com.zalrafen.android.account;

/**
 * 也想知道用户取消了登录的回调
 */
public interface AccountSsoListener extends AccountListener {

	void onCancel();
}
