/*
 * Parses a list of picture-history nodes, each holding a type and a url, and flattens them into
 * URL strings in reply order. fromJson gives null for null, empty or malformed input.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class GetShowPicListResponseJson {

    public static class ShowPicHistoryItemJson{
        public String type;
        public String url;
    }

    public int ret;
    public String msg;

    public ArrayList<ShowPicHistoryItemJson> nodes;

    public static GetShowPicListResponseJson fromJson(String json){
        GetShowPicListResponseJson ret = null;
        if((json==null)||(json.length() == 0)){
            return  null;
        }

        Gson gson = new Gson();

        try {
            ret =  gson.fromJson(json, GetShowPicListResponseJson.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Drops each node's type. nodes must be present or the loop throws NullPointerException, and
     * an empty nodes array yields an empty list.
     */
    public ArrayList<String> GetUrlList(){
        ArrayList<String> ret = new ArrayList<String>();
        for(int i=0;i< nodes.size();i++){
            ret.add(nodes.get(i).url);
        }

        return ret;
    }

}
