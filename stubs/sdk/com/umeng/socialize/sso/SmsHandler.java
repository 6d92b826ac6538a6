/*
 * Stand-in for the Umeng social SDK's SMS share handler (no registry serves it): adding it puts
 * SMS on the share board.
 */
package com.umeng.socialize.sso;

public class SmsHandler {
	private static boolean added = false;

	public void addToSocialSDK() {
		added = true;
	}

	public static boolean isAdded() {
		return added;
	}
}
