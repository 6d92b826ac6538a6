/*
 * Holds a single public phoneid string for a verification-code request.
 */
package com.alrilio.uucallshow.server;

public class GetVerifyCodeReqJson {
    public  String phoneid;
}
