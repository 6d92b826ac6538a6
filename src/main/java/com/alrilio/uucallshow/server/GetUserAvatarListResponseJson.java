/*
 * Reads an avatar-list reply whose nodes each carry a type and a url, and exposes only the URLs in
 * reply order. fromJson returns null when the text is null, empty or not valid JSON for this
 * shape.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class GetUserAvatarListResponseJson {

    public static class GetUserAvatarListItemJson{
        public String type;
        public String url;
    }

    public int ret;
    public String msg;

    public ArrayList<GetUserAvatarListItemJson> nodes;

    public static  GetUserAvatarListResponseJson fromJson(String json){
        GetUserAvatarListResponseJson ret = null;
        if((json == null)||(json.length() == 0)){
            return  null;
        }

        Gson gson = new Gson();
        try {
            ret = gson.fromJson(json, GetUserAvatarListResponseJson.class);

        }catch (JsonSyntaxException e){
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * A node with no url key adds a null entry, and a missing nodes array makes nodes.size()
     * throw.
     */
    public ArrayList<String> GetUrlList(){
        ArrayList<String> ret = new ArrayList<String>();

        for(int i=0;i<nodes.size(); i++){
            ret.add(nodes.get(i).url);
        }

        return ret;
    }
}
