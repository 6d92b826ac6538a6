/*
 * Holds the phoneid, show id, picture, voice and avatar strings, plus goodnum, for posting a show.
 */
package com.alrilio.uucallshow.server;

public class PostMyShowReqJson {
    public  String phoneid;
    public  String showid;
    public  String showpic;
    public  String showvoice;
    public  String   useravatar;
    public int goodnum;
}
