/*
 * Single no-argument callback accepted by AccountController's register and unregister methods.
 */
package com.zalrafen.android.account;

public interface LogoutListener {

	void logout();
}
