/*
 * Maps a friend-shows reply onto Gson fields and turns its nodes into FriendShowInfos.ShowInfoItem
 * objects. fromJson yields null for null, empty or malformed text. The two converters each build
 * fresh items from the nodes, one returning a typed list and one a List<Object>. Both need nodes
 * to be non-null, and Gson leaves it null when the key is absent, in which case nodes.size()
 * throws NullPointerException.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrilio.uucallshow.model.FriendShowInfos;

import java.util.ArrayList;
import java.util.List;

public class FriendShowsReponseJson {

    private int ret;
    private String msg;
    public ArrayList<FriendShowsItemJson> nodes;

    /**
     * One node of the reply; Gson fills these fields by matching JSON key names, so renaming a
     * field changes which key it reads.
     */
    public static class FriendShowsItemJson{
        public String phoneid;
        public String showid;
        public String showpic;
        public String showvoice;
        public String useravatar;
        public int goodnum;
        public int collectnum;
        public String updatetime;



    }

    public static FriendShowsReponseJson fromJson(String json){
        FriendShowsReponseJson ret = null;

        if((json == null)|| (json.length() == 0)){
            return null;
        }

        Gson gson = new Gson();
        try {
            ret = gson.fromJson(json, FriendShowsReponseJson.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret ;

    }

    /**
     * Items keep reply order and come back with edataType null and strName empty, so
     * FriendShowInfos.sortFriendShow places them in the front group.
     */
    public ArrayList<FriendShowInfos.ShowInfoItem> GetFriendShowInfoItem(){
        ArrayList<FriendShowInfos.ShowInfoItem> ret = new ArrayList<FriendShowInfos.ShowInfoItem>();

        for(int i=0;i< nodes.size();i++){
            FriendShowInfos.ShowInfoItem item = new FriendShowInfos.ShowInfoItem();
            item.phoneid = nodes.get(i).phoneid;
            item.showid = nodes.get(i).showid;
            item.showpic = nodes.get(i).showpic;
            item.showvoice = nodes.get(i).showvoice;
            item.useravatar = nodes.get(i).useravatar;
            item.goodnum = nodes.get(i).goodnum;
            item.updatetime = nodes.get(i).updatetime;

            ret.add(item);
        }




        return ret;
    }


    /**
     * Builds the same kind of items as GetFriendShowInfoItem, but returns them typed as
     * List<Object>.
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
            item.updatetime = nodes.get(i).updatetime;

            ret.add(item);
        }




        return ret;
    }




}
