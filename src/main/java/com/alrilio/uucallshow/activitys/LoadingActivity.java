package com.alrilio.uucallshow.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrilio.uucallshow.AccessTokenKeeper;
import com.alrilio.uucallshow.Constants;
import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.utils.UUSharePrefence;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMAuthListener;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * The launcher. Without a stored phone id it opens registration; once the avatar import was
 * offered it opens the main screen; right after registering it offers the import.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final UUSharePrefence sharePrefence = UUSharePrefence.getInstance(this);
		// Kept in the application for other screens. An empty id means not yet registered.
		UUShowApplication.local_phoneId = sharePrefence.getString("local_phoneid", "");
		if (UUShowApplication.local_phoneId.equals("")) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			return;
		}
		// Any non-empty value means the import was offered.
		if (!sharePrefence.getString("loading_avatar", "").equals("")) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_loading);
		View.OnClickListener choice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before acting on the choice, so the next launch goes straight to the main
				// screen whichever button was pressed and whether or not the sign-in completes.
				sharePrefence.putString("loading_avatar", "1");
				if (v.getId() == R.id.button_sinaweibo_login) {
					importSinaWeibo(LoadingActivity.this, "loading");
				} else if (v.getId() == R.id.button_qqweibo_login) {
					importQQWeibo(LoadingActivity.this, "loading");
				} else {
					startActivity(new Intent(LoadingActivity.this, MainActivity.class));
				}
				// The screen closes on any choice. The import screen opens later, from the sign-in
				// result.
				finish();
			}
		};
		findViewById(R.id.button_sinaweibo_login).setOnClickListener(choice);
		findViewById(R.id.button_qqweibo_login).setOnClickListener(choice);
		findViewById(R.id.button_liji_tiyan).setOnClickListener(choice);
	}

	/**
	 * Signs in to Sina Weibo, keeps the token and opens the avatar import with "loadpos".
	 */
	public static void importSinaWeibo(final Activity activity, final String loadpos) {
		// The import screen opens only if sign-in completes.
		new WeiboAuth(activity, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Oauth2AccessToken token) {
				AccessTokenKeeper.writeAccessToken(activity, token);
				Intent intent = new Intent(activity, SinaWeiboActivity.class);
				// Tells the import screen where it was started from: "loading" here, "seeting"
				// from the settings.
				intent.putExtra("loadpos", loadpos);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Signs in to QQ Weibo and opens the avatar import with the account's openid and openkey.
	 */
	public static void importQQWeibo(final Activity activity, final String loadpos) {
		UMServiceFactory.getUMSocialService("com.umeng.login").doOauthVerify(activity, SHARE_MEDIA.TENCENT, new UMAuthListener() {
			@Override
			public void onComplete(Bundle values, SHARE_MEDIA platform) {
				Intent intent = new Intent(activity, QQWeiboActivity.class);
				// The access token travels under the name "openkey".
				intent.putExtra("openid", values.getString("openid"));
				intent.putExtra("openkey", values.getString("access_token"));
				intent.putExtra("loadpos", loadpos);
				activity.startActivity(intent);
			}
		});
	}
}
