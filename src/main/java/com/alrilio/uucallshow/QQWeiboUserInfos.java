package com.alrilio.uucallshow;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQWeiboUserInfos {
	public int ret;
	public int errcode;
	public String retMsg;
	public String strSeqid;
	public int hasnext;
	public int nextstartpos;
	public List userInfoList = new ArrayList();

	/**
	 * Returns false when parsing fails; on failure, fields read before the exception keep their
	 * new values and items already added remain.
	 */
	public boolean decodeJson(String  strRes){
		try {
			JSONObject json = new JSONObject(strRes);
            Log.d("response", "json:"+json);
			// getInt and getString throw on a missing key, which jumps to the catch and skips
			// every later field.
			ret = json.getInt("ret");
			errcode = json.getInt("errcode");
			retMsg = json.getString("msg");
			strSeqid = json.getString("seqid");

			JSONObject jsonData = json.getJSONObject("data");
            Log.d("response", "json data:"+jsonData);
			hasnext = jsonData.getInt("hasnext");
			nextstartpos = jsonData.getInt("nextstartpos");

			JSONArray jsonArr = jsonData.getJSONArray("info");
			// Items are appended, so calling decodeJson twice accumulates both pages in
			// userInfoList.
			for( int i = 0; i < jsonArr.length();i++){
				QQWeiboUserItem item = new QQWeiboUserItem();
				JSONObject oJSONObject = jsonArr.getJSONObject(i);
				// An entry without a head or nick is skipped.
				if (item.decodeJson(oJSONObject))
                	userInfoList.add(item);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	public class QQWeiboUserItem{
		public String https_head;
		public String nick;

		/**
		 * Returns false when "https_head" or "nick" is missing; nick is then left null as well.
		 */
		public boolean decodeJson(JSONObject oJSONObject){
			try {
				https_head = oJSONObject.getString("https_head");
				nick = oJSONObject.getString("nick");


			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

}
