/*
 * Stand-in for the Sina Weibo SDK's access token (no registry serves it): the account's uid,
 * its token and the time the token expires.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public Oauth2AccessToken(String uid, String token, long expiresTime) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
