/*
 * Turns a server JSON reply into serializable app entries. getAppInfos checks the "rtn" status,
 * walks the "info" array and builds each entry through the private fromJson. The public fromJson
 * parses a single object string. Null or malformed input yields null rather than an exception.
 */
package com.cyvolio.cloud.app;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfos implements Serializable{
	public int id;
	public String name;
	public String version;
	public String size;
	public String poster;
	public String url;
	public String intro;
	public int sequence;
	public String packageName;
	public boolean isInstall;
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Reads one entry; null for null input or malformed JSON.
	 */
	public static AppInfos fromJson(String result){
		if(result == null){
			return null;
		}
		try {
			return fromJson(new JSONObject(result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static AppInfos fromJson(JSONObject obj){
		AppInfos appObject = new AppInfos();
		// Absent keys don't throw, because optString and optInt fall back to defaults; for
		// example, a missing "sequence" gives 0.
		appObject.name = obj.optString("name");
		appObject.version = obj.optString("version");
		appObject.size = obj.optString("size");
		appObject.poster = obj.optString("poster");
		appObject.url = obj.optString("url");
		appObject.intro = obj.optString("intro");
		appObject.sequence = obj.optInt("sequence");
		return appObject;
	}

	public static ArrayList<AppInfos> getAppInfos(String jsonStr){
		ArrayList<AppInfos> appList = null;
		Log.i("AppObject","jsonStr:"+jsonStr);
		if(jsonStr == null){
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			// A missing "rtn" reads as 0, so a reply without it counts as success, while any
			// non-zero value such as 1 returns null instead of a list.
			int result = object.optInt("rtn");
			
			if(result != 0)
			{
				return null;
			}
			
			JSONArray list = object.optJSONArray("info");
			appList = new ArrayList<AppInfos>();
			// Fields id, packageName and isInstall are never set here and keep their defaults. A
			// reply without "info" gives an empty list.
			for(int i= 0; list != null && i<list.length();i++)
			{
				JSONObject obj = list.optJSONObject(i);	
				appList.add(fromJson(obj));
			}
			
			return appList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a parse error, when appList is still null.
		return appList;
	}
	
}
