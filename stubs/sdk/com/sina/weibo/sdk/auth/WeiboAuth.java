/*
 * Stand-in for the Sina Weibo SDK's OAuth 2.0 authorize step (no registry serves it). Sign-in is
 * not rebuilt: authorize completes at once with the stand-in account below, whose friends the
 * stand-in server serves, and a token valid for a day.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public static final String STANDIN_UID = "1000001";
	public static final String STANDIN_TOKEN = "standin-sina-token";

	/**
	 * All arguments are ignored here; the Weibo SDK builds its authorize request from them.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onComplete(new Oauth2AccessToken(STANDIN_UID, STANDIN_TOKEN,
				System.currentTimeMillis() + 24L * 3600 * 1000));
	}
}
