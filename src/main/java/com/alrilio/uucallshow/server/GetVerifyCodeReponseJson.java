/*
 * Holds a verification-code reply's integer result code and message string.
 */
package com.alrilio.uucallshow.server;

public class GetVerifyCodeReponseJson {
    private int ret;
    private String msg;
}
