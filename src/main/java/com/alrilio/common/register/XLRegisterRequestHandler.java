package com.alrilio.common.register;

import com.alrilio.common.httpclient.AsyncHttpClient;
import com.alrilio.common.httpclient.BaseHttpClientListener;

import org.apache.http.Header;

/**
 * Sends the register library's requests. A url without a scheme is taken relative to SERVER.
 */
public class XLRegisterRequestHandler {
	/**
	 * Address of the register server; runs and tests set it.
	 */
	public static String SERVER = "";

	/**
	 * One shared instance; apart from SERVER it keeps no state.
	 */
	private static XLRegisterRequestHandler instance = new XLRegisterRequestHandler();

	public static XLRegisterRequestHandler getInstance() {
		return instance;
	}

	public void post(Header[] headers, String url, String content, BaseHttpClientListener listener) {
		// The content is encoded in the platform's default charset.
		new AsyncHttpClient().post(null, resolve(url), headers, content.getBytes(), listener);
	}

	public void get(String url, BaseHttpClientListener listener) {
		new AsyncHttpClient().get(null, resolve(url), null, listener);
	}

	private static String resolve(String url) {
		// A url containing "://" is used as given. Any other url is appended to SERVER with
		// nothing in between, so the separating "/" has to come from one side or the other.
		return url.contains("://") ? url : SERVER + url;
	}
}
