/*
 * Stand-in for the Sina Weibo SDK's users API (no registry serves it); the app only creates it.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class UsersAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
	}
}
