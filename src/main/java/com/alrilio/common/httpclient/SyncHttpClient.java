package com.alrilio.common.httpclient;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs each request in the calling thread. A 2xx answer goes to onSuccess; anything else to
 * onRequestFailed and then onFailure, a non-2xx answer as an HttpResponseException with its
 * status.
 */
public class SyncHttpClient implements BaseHttpClient {

	@Override
	public void get(Context context, String url, Header[] headers, BaseHttpClientListener listener) {
		send("GET", url, headers, null, listener);
	}

	@Override
	public void post(Context context, String url, Header[] headers, byte[] content, BaseHttpClientListener listener) {
		send("POST", url, headers, content, listener);
	}

	/**
	 * Called on each failure with the error and whatever body arrived.
	 */
	public String onRequestFailed(Throwable error, byte[] response) {
		return null;
	}

	/**
	 * Calls exactly one of onSuccess and onFailure, after the connection is done. If the request
	 * fails before an answer arrives, status stays 0 and body stays null.
	 */
	void send(String method, String url, Header[] headers, byte[] content, BaseHttpClientListener listener) {
		byte[] body = null;
		Header[] answered = null;
		int status = 0;
		Throwable error = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Header header : headers) {
					conn.setRequestProperty(header.getName(), header.getValue());
				}
			}
			if (content != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(content);
				out.close();
			}
			status = conn.getResponseCode();
			// Codes of 400 and up carry their body on the error stream. That stream may be null,
			// and then body stays empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			// Empty rather than null once any answer arrived, so onFailure for a non-2xx answer
			// still gets its body.
			body = new byte[0];
			if (in != null) {
				body = in.readAllBytes();
				in.close();
			}
			// Only 2xx counts as success. For example, a 304 answer is read from the input stream
			// but still ends in an HttpResponseException.
			if (status / 100 == 2) {
				answered = headers(conn);
			} else {
				error = new HttpResponseException(status, conn.getResponseMessage());
			}
		} catch (Exception e) {
			error = e;
		}
		// Outside the try, so an exception thrown by onSuccess is not reported again as a failure.
		if (error == null) {
			if (listener != null) {
				listener.onSuccess(status, answered, body);
			}
			return;
		}
		// Runs before the listener hears of the failure.
		onRequestFailed(error, body);
		if (listener != null) {
			listener.onFailure(error, body);
		}
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			// The status line comes under a null key; skipping it leaves only named headers.
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					list.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}
}
