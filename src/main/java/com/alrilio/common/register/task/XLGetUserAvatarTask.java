package com.alrilio.common.register.task;

import com.alrilio.common.httpclient.BaseHttpClientListener;
import com.alrilio.common.register.XLRegisterListener;
import com.alrilio.common.register.XLRegisterRequestHandler;
import com.alrilio.common.register.XLRegisterTask;
import com.alrilio.common.register.XLRegisterUtil;
import com.alrilio.uucallshow.QQWeiboUserInfos;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of the account's Tencent Weibo friends and reports their avatars and nicks.
 */
public class XLGetUserAvatarTask extends XLRegisterTask {
	/**
	 * Address of the Tencent Weibo API; runs and tests point it at another one.
	 */
	public static String API_URL = "https://open.t.qq.com/api/";
	/**
	 * Number of friends asked for per page.
	 */
	private static final int PAGE_SIZE = 30;

	private String mOpenId = "";
	private String mOpenKey = "";
	private int mStartIndex = 0;

	public XLGetUserAvatarTask(XLRegisterUtil registerUtil) {
		super(registerUtil);
	}

	public void putAccount(String openid, String openkey, int startIndex) {
		mOpenId = openid;
		mOpenKey = openkey;
		mStartIndex = startIndex;
	}

	@Override
	public void execute() {
		mStatus = TaskStatus.running;
		String url = API_URL + "friends/idollist?format=json&reqnum=" + PAGE_SIZE + "&startindex=" + mStartIndex
				+ "&openid=" + mOpenId + "&access_token=" + mOpenKey + "&oauth_version=2.a";
		XLRegisterRequestHandler.getInstance().get(url, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				QQWeiboUserInfos infos = new QQWeiboUserInfos();
				// The body is decoded in the platform's default charset.
				boolean parsed = infos.decodeJson(new String(response));
				List<String> urls = new ArrayList<String>();
				List<String> nicks = new ArrayList<String>();
				// Every entry of userInfoList is cast to QQWeiboUserItem.
				for (Object o : infos.userInfoList) {
					QQWeiboUserInfos.QQWeiboUserItem item = (QQWeiboUserInfos.QQWeiboUserItem) o;
					urls.add(item.https_head);
					nicks.add(item.nick);
				}
				// A non-zero ret wins; errcode is used only when ret is 0.
				int result = infos.ret != 0 ? infos.ret : infos.errcode;
				// A reply that does not parse, one without "data" among them, is a failure.
				if (result == 0 && !parsed) {
					result = -1;
				}
				// Listeners run on the main thread, because the request goes through
				// AsyncHttpClient.
				fire(result, urls, nicks, infos.hasnext, infos.nextstartpos);
			}

			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				// hasnext 1 with the same start index, so paging stops and can be retried from
				// mStartIndex.
				fire(-1, new ArrayList<String>(), new ArrayList<String>(), 1, mStartIndex);
			}
		});
	}

	private void fire(int result, List<String> urls, List<String> nicks, int hasnext, int nextstartpos) {
		// Set before the listeners run, so a listener already sees the task as finished.
		mStatus = TaskStatus.finished;
		for (XLRegisterListener listener : listeners()) {
			listener.onGetWeiboAvatar(result, urls, nicks, hasnext, nextstartpos);
		}
	}
}
