/*
 * Receives a request's outcome: status, headers and body, or the error and its error body.
 */
package com.alrilio.common.httpclient;

import org.apache.http.Header;

public interface BaseHttpClientListener {
	public void onSuccess(int statusCode, Header[] headers, byte[] response);
	public void onFailure(Throwable error, byte[] errorResponse);
}
