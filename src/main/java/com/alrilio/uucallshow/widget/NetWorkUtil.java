/*
 * Answers two connectivity questions from ConnectivityManager's active network: whether any
 * network is present and available, and whether that network is Wi-Fi. Both return false when
 * there is no active network.
 */
package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	public static boolean netWorkConnection(Context context)
	{
		ConnectivityManager connectivity = 	(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=connectivity.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) 
		{
			return false;
		}
		else return true;
	}
	public static boolean isWifi(Context context)
	{
		boolean iswifi = false;  
		 ConnectivityManager connectivity =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo networkinfo=connectivity.getActiveNetworkInfo();
		 if (networkinfo != null && networkinfo.isAvailable()) 
		 {
		
			 // Any available network that is not Wi-Fi, such as mobile data, gives false.
			 if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) 
			 {
				   iswifi = true;
				   return iswifi; 
			 }
		 }
		return iswifi;
	}
   
}
