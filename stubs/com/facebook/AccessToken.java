// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): the token a login hands back.
package com.facebook;

public class AccessToken {

	private final String token;

	/**
	 * The SDK constructor also takes application and user ids, among others.
	 */
	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
