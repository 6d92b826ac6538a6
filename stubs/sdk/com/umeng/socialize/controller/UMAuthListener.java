/*
 * Stand-in for the Umeng social SDK's sign-in listener (no registry serves it).
 */
package com.umeng.socialize.controller;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {
	/** values holds "openid" and "access_token" of the signed-in account. */
	void onComplete(Bundle values, SHARE_MEDIA platform);
}
