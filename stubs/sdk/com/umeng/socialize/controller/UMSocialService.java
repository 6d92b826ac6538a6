/*
 * Stand-in for the Umeng social SDK's share service (no registry serves it). openShare is a
 * plain share board: a dialog listing the configured platforms under the share content.
 * doOauthVerify is a plain sign-in stand-in: it completes at once with the stand-in account
 * below, whose friends the stand-in server serves.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.List;

public class UMSocialService {
	public static final String STANDIN_OPENID = "standin-openid";
	public static final String STANDIN_ACCESS_TOKEN = "standin-openkey";

	private String shareContent = "";
	private SocializeConfig config = new SocializeConfig();

	public void setShareContent(String content) {
		shareContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).toString();
		}
		// Picking a platform only closes this dialog; the Umeng share board shares to it.
		new AlertDialog.Builder(activity).setTitle(shareContent).setItems(labels, null).show();
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("openid", STANDIN_OPENID);
		values.putString("access_token", STANDIN_ACCESS_TOKEN);
		listener.onComplete(values, platform);
	}
}
