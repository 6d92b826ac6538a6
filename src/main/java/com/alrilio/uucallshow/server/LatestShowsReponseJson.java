/*
 * Parses a latest-shows reply with Gson and converts its nodes, which use the friend-shows node
 * shape, into FriendShowInfos.ShowInfoItem objects carrying every node field, collectnum included.
 * fromJson returns null on null, empty or malformed text. The two converters build separate fresh
 * items and differ only in the type of list they return.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrilio.uucallshow.model.FriendShowInfos;

import java.util.ArrayList;
import java.util.List;

public class LatestShowsReponseJson {
    private int ret;
    private String msg;
    public ArrayList<FriendShowsReponseJson.FriendShowsItemJson> nodes;

    public static LatestShowsReponseJson fromJson(String json){
        LatestShowsReponseJson latestshowsreponsejson = null;
        if((json == null)|| (json.length() == 0)){
            return  null;
        }

        Gson gson = new Gson();
        try {
            latestshowsreponsejson = gson.fromJson(json, LatestShowsReponseJson.class);

        }catch (JsonSyntaxException e){
            e.printStackTrace();
            latestshowsreponsejson = null;
        }

        return  latestshowsreponsejson ;
    }

    /**
     * Throws if nodes is absent.
     */
    public ArrayList<FriendShowInfos.ShowInfoItem> GetFriendShowInfoItem(){
        // Items keep JSON order with edataType null and strName empty, so a later
        // FriendShowInfos.update keeps the stored name and sortFriendShow ranks these items ahead
        // of DEFAULT ones.
        ArrayList<FriendShowInfos.ShowInfoItem> ret = new ArrayList<FriendShowInfos.ShowInfoItem>();

        for(int i=0;i< nodes.size();i++){
            FriendShowInfos.ShowInfoItem item = new FriendShowInfos.ShowInfoItem();
            item.phoneid = nodes.get(i).phoneid;
            item.showid = nodes.get(i).showid;
            item.showpic = nodes.get(i).showpic;
            item.showvoice = nodes.get(i).showvoice;
            item.useravatar = nodes.get(i).useravatar;
            item.goodnum = nodes.get(i).goodnum;
            item.collectnum = nodes.get(i).collectnum;
            item.updatetime = nodes.get(i).updatetime;

            ret.add(item);
        }




        return ret;
    }



    /**
     * Builds the same items as GetFriendShowInfoItem but typed as List<Object>, and it also needs
     * nodes to be non-null. Calling both converters yields two distinct sets of item objects, so
     * changes to one set are not seen in the other.
     */
    public List<Object> GetFriendShowInfoObjects(){
        List<Object> ret = new ArrayList<Object>();

        for(int i=0;i< nodes.size();i++){
            FriendShowInfos.ShowInfoItem item = new FriendShowInfos.ShowInfoItem();
            item.phoneid = nodes.get(i).phoneid;
            item.showid = nodes.get(i).showid;
            item.showpic = nodes.get(i).showpic;
            item.showvoice = nodes.get(i).showvoice;
            item.useravatar = nodes.get(i).useravatar;
            item.goodnum = nodes.get(i).goodnum;
            item.collectnum = nodes.get(i).collectnum;
            item.updatetime = nodes.get(i).updatetime;

            ret.add(item);
        }

        return ret;
    }


}
