/*
 * Reply shape holding a result code, a message and the returned showID.
 */
package com.alrilio.uucallshow.server;

public class PostMyShowReponse {
    public int ret;
    public String msg;
    public String showID;
}
