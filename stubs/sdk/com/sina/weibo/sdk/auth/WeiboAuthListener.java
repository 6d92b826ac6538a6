/*
 * Stand-in for the Sina Weibo SDK's authorize listener (no registry serves it).
 */
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {
	void onComplete(Oauth2AccessToken token);
}
