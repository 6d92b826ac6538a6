/*
 * Stand-in for the Sina Weibo SDK's friendships API (no registry serves it). friends does the
 * real request, a GET of friendships/friends.json at API_SERVER, and reports on the main thread:
 * the body of a 200 answer to onComplete, anything else to onWeiboException.
 */
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FriendshipsAPI {
	/** The Weibo API address; runs and tests point it at the stand-in server. */
	public static String API_SERVER = "https://api.weibo.com/2/";

	private Oauth2AccessToken accessToken;

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, final RequestListener listener) {
		final String url = API_SERVER + "friendships/friends.json?uid=" + uid + "&count=" + count
				+ "&cursor=" + cursor + "&trim_status=" + (trimStatus ? 1 : 0)
				+ "&access_token=" + accessToken.getToken();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String body;
				int status;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
				} catch (Exception e) {
					status = -1;
					body = String.valueOf(e);
				}
				final boolean ok = status == 200;
				final String result = body;
				main.post(new Runnable() {
					public void run() {
						if (ok) {
							listener.onComplete(result);
						} else {
							listener.onWeiboException(new WeiboException(result));
						}
					}
				});
			}
		}).start();
	}
}
