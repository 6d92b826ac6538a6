/*
 * Parses a reply's ret code and msg with Gson and returns null for null, empty or malformed JSON.
 * Gson ignores keys it has no field for, so fuller replies can be read here for their status
 * alone.
 */
package com.alrilio.uucallshow.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BaseReponseJson {
    public int ret;
    public String msg;

    public static BaseReponseJson fromJson(String json) {
        BaseReponseJson baseinfo = null;

        if (json != null && json.length() != 0) {
            Gson gson = new Gson();
            try {
                baseinfo = gson.fromJson(json, BaseReponseJson.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                baseinfo = null;
            }
        }

        return baseinfo;
    }
}
