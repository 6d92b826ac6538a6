/*
 * Contract for clients that send a GET, or a POST with a byte body, and pass the result to a
 * listener.
 */
package com.alrilio.common.httpclient;

import android.content.Context;

import org.apache.http.Header;

public interface BaseHttpClient {
	public void get(final Context context, String url, Header[] headers, BaseHttpClientListener listener);
	public void post(final Context context, String url, Header[] headers, final byte[] content, BaseHttpClientListener listener);
}
