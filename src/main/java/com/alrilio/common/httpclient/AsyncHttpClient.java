package com.alrilio.common.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Runs each request on a background thread and reports to the listener on the main thread.
 */
public class AsyncHttpClient implements BaseHttpClient {

	@Override
	public void get(Context context, String url, Header[] headers, BaseHttpClientListener listener) {
		send("GET", url, headers, null, listener);
	}

	@Override
	public void post(Context context, String url, Header[] headers, byte[] content, BaseHttpClientListener listener) {
		send("POST", url, headers, content, listener);
	}

	private void send(final String method, final String url, final Header[] headers, final byte[] content,
			final BaseHttpClientListener listener) {
		// A handler on the main looper, so listener calls land on the main thread whatever thread
		// called send.
		final Handler main = new Handler(Looper.getMainLooper());
		// With no listener the wrapper is null, and SyncHttpClient then calls neither callback.
		final BaseHttpClientListener onMain = listener == null ? null : new BaseHttpClientListener() {
			@Override
			public void onSuccess(final int statusCode, final Header[] respHeaders, final byte[] response) {
				main.post(new Runnable() {
					public void run() {
						listener.onSuccess(statusCode, respHeaders, response);
					}
				});
			}

			@Override
			public void onFailure(final Throwable error, final byte[] errorResponse) {
				main.post(new Runnable() {
					public void run() {
						listener.onFailure(error, errorResponse);
					}
				});
			}
		};
		// A new thread per request, so requests made together may finish in any order.
		new Thread(new Runnable() {
			public void run() {
				new SyncHttpClient().send(method, url, headers, content, onMain);
			}
		}).start();
	}
}
