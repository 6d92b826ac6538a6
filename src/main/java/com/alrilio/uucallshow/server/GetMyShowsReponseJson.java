/*
 * Parses a reply that holds one show under the myshowinfo key, along with ret and msg, and
 * converts that show into a FriendShowInfos.ShowInfoItem. fromJson returns null for null, empty or
 * malformed JSON.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrilio.uucallshow.model.FriendShowInfos;

public class GetMyShowsReponseJson {

    public static  GetMyShowsReponseJson fromJson(String json){
        GetMyShowsReponseJson ret = null;
        if((json == null) || (json.length() == 0)){
            return  null;
        }

        Gson gson = new Gson();

        try {
            ret = gson.fromJson(json, GetMyShowsReponseJson.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;



    }

    public int ret;
    public String msg;
    /**
     * Reuses the friend-show node shape; Gson fills this private field by reflection even though
     * it has no setter.
     */
    private FriendShowsReponseJson.FriendShowsItemJson myshowinfo;

    /**
     * Throws NullPointerException when the reply had no myshowinfo; the returned item has
     * edataType null and strName empty.
     */
    public FriendShowInfos.ShowInfoItem GetMyShowInfoItem(){
        FriendShowInfos.ShowInfoItem item = new FriendShowInfos.ShowInfoItem();
        item.phoneid = myshowinfo.phoneid;
        item.showid = myshowinfo.showid;
        item.showpic = myshowinfo.showpic;
        item.showvoice = myshowinfo.showvoice;
        item.useravatar = myshowinfo.useravatar;
        item.goodnum = myshowinfo.goodnum;
        item.collectnum = myshowinfo.collectnum;
        item.updatetime = myshowinfo.updatetime;

        return item;
    }

}
