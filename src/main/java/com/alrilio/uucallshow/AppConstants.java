/*
 * Holds one mutable static application ID string shared across the app.
 */
package com.alrilio.uucallshow;

public class AppConstants {

	public static String APP_ID="222222";

}
