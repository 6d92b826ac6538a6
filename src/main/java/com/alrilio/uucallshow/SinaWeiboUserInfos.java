/*
 * Parses a JSON user-list response into a total count, a next cursor, and a list of items, each
 * holding an avatar URL and a name. Items missing either field are left out of the list.
 */
package com.alrilio.uucallshow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinaWeiboUserInfos {
		public int nextstartpos;
        public int total_number;
		
		public List userInfoList = new ArrayList();

		/**
		 * Always returns true, even when parsing throws; after a failure, fields already set and
		 * items already added stay as they are.
		 */
		public boolean decodeJson(String  strRes){
			try {
				JSONObject json = new JSONObject(strRes);

				total_number = json.getInt("total_number");
				// The response's "next_cursor" is stored here under the name nextstartpos.
				nextstartpos = json.getInt("next_cursor");

				JSONArray jsonArr = json.getJSONArray("users");
				for( int i = 0; i < jsonArr.length();i++){
					SinaWeiboUserItem item = new SinaWeiboUserItem();
					JSONObject oJSONObject = jsonArr.getJSONObject(i);
					// An entry without an avatar or name is skipped.
					if (item.decodeJson(oJSONObject))
                    	userInfoList.add(item);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}


		public class SinaWeiboUserItem{
			public String https_head;
			public String nick;

			public boolean decodeJson(JSONObject oJSONObject){
				try {
					// If "name" is missing, https_head has already been assigned by the time false
					// is returned.
					https_head = oJSONObject.getString("avatar_large");
					nick = oJSONObject.getString("name");


				}
				catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		}
}
