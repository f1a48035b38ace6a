/* Stand-in for the sign-in SDK's Oauth2AccessToken: a token and its expiry (expiresIn in seconds from now). */
package com.zalrafen.sdk.android;

public class Oauth2AccessToken {

	private final String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** Whether there is a token that has not expired. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
