/*
 * Stand-in for the Sina Weibo SDK's request failure (no registry serves it); the message is the
 * API's error body, or the network error.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
