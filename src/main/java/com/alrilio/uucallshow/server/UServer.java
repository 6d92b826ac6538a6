package com.alrilio.uucallshow.server;

import android.util.Log;

import com.alrilio.common.httpclient.BaseHttpClientListener;
import com.alrilio.common.httpclient.SyncHttpClient;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.UpdateContactRequest;
import com.alrilio.uucallshow.utils.Constant;
import com.google.gson.Gson;

import org.apache.http.Header;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the show server. Requests run one after another on a background thread, which calls
 * each request's listener method once, so the server gets them in the order they were made (the
 * contact update before the friend shows) and listeners never run at the same time. A result of 0
 * is success; a network or parse failure gives -1 and an empty list.
 */
public class UServer {
	private static final String TAG = "UServer";
	/**
	 * One thread shared by all UServer instances, so requests from any instance run in the order
	 * they were submitted.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Runs on the executor thread, not the main thread. A listener that touches views has to post
	 * to the main thread itself.
	 */
	private abstract class Reply {
		/**
		 * ret and msg come from the answer's BaseReponseJson, or -1 and the error.
		 */
		abstract void done(int ret, String msg, String body);
	}

	public void get_verfycode(String phoneid, String peerid, String phone, final URequestListener l) {
		GetVerifyCodeReqJson req = new GetVerifyCodeReqJson();
		req.phoneid = phone;
		// The JSON body carries phone in its phoneid field; the ids travel in the query.
		request("getverifycode?PHID=" + phoneid + "&PEERID=" + peerid, new Gson().toJson(req).getBytes(), new Reply() {
			void done(int ret, String msg, String body) {
				l.onGetvifycode(ret, msg);
			}
		});
	}

	public void register_user(String phoneid, String peerid, String phone, String code, final URequestListener l) {
		request("register?PHID=" + phoneid + "&PEERID=" + peerid + "&CODE=" + code, null, new Reply() {
			void done(int ret, String msg, String body) {
				l.onRegisterUser(ret, msg);
			}
		});
	}

	/**
	 * type is "update" or "remove"; the listener gets back the same list and type objects.
	 */
	public void updateContact(String phoneid, final ArrayList<String> list, final String type, final URequestListener l) {
		UpdateContactRequest req = new UpdateContactRequest();
		req.setLocal_phoneno(phoneid);
		req.setType(type);
		req.setContact(list);
		request("updatecontact?PHID=" + phoneid, new Gson().toJson(req).getBytes(), new Reply() {
			void done(int ret, String msg, String body) {
				// The listener gets ret but not msg.
				l.onUpdateContact(ret, list, type);
			}
		});
	}

	public void get_friendshows(String phoneid, final URequestListener l) {
		request("getfriendsshow?PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<FriendShowInfos.ShowInfoItem> list = null;
				try {
					// Parsed whatever ret is. A null list, from a failed parse or a reply without
					// items, is reported as -1 with an empty list.
					list = FriendShowsReponseJson.fromJson(body).GetFriendShowInfoItem();
				} catch (RuntimeException e) {
					Log.d(TAG, "getfriendsshow: " + e);
				}
				l.onGetFriendshows(list == null ? -1 : ret, list == null ? new ArrayList<FriendShowInfos.ShowInfoItem>() : list);
			}
		});
	}

	public void get_latestshows(String phoneid, final URequestListener l) {
		// POS=0 always asks for the first page.
		request("getlatestshow?PHID=" + phoneid + "&POS=0", null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<FriendShowInfos.ShowInfoItem> list = shows(body);
				l.onGetLatestShows(list == null ? -1 : ret, list == null ? new ArrayList<FriendShowInfos.ShowInfoItem>() : list);
			}
		});
	}

	public void get_myshowhistory(String phoneid, final URequestListener l) {
		request("getmyshowhistory?PHID=" + phoneid + "&POS=0", null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<FriendShowInfos.ShowInfoItem> list = shows(body);
				l.onGetmyShowHistory(list == null ? -1 : ret, list == null ? new ArrayList<FriendShowInfos.ShowInfoItem>() : list);
			}
		});
	}

	public void get_myshow(String phoneid, final URequestListener l) {
		request("getmyshow?PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				FriendShowInfos.ShowInfoItem item = null;
				// Parsed only when ret is 0, and a parse failure turns ret into -1. On any
				// non-zero ret the item is null.
				if (ret == 0) {
					try {
						item = GetMyShowsReponseJson.fromJson(body).GetMyShowInfoItem();
					} catch (RuntimeException e) {
						ret = -1;
					}
				}
				l.onGetMyshow(ret, item);
			}
		});
	}

	public void get_showpic_list(String phoneid, final URequestListener l) {
		request("getshowpiclist?PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<String> urls = null;
				try {
					urls = GetShowPicListResponseJson.fromJson(body).GetUrlList();
				} catch (RuntimeException e) {
					Log.d(TAG, "getshowpiclist: " + e);
				}
				l.onGetShowPicList(urls == null ? -1 : ret, urls == null ? new ArrayList<String>() : urls);
			}
		});
	}

	public void get_useravatar_list(String phoneid, final URequestListener l) {
		request("getuseravatarlist?PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<String> urls = null;
				try {
					urls = GetUserAvatarListResponseJson.fromJson(body).GetUrlList();
				} catch (RuntimeException e) {
					Log.d(TAG, "getuseravatarlist: " + e);
				}
				l.onGetUserAvatarList(urls == null ? -1 : ret, urls == null ? new ArrayList<String>() : urls);
			}
		});
	}

	public void PostMyShow(String phoneid, String showid, String showpic, String showvoice, String useravatar, final URequestListener l) {
		PostMyShowReqJson req = new PostMyShowReqJson();
		req.phoneid = phoneid;
		req.showid = showid;
		req.showpic = showpic;
		req.showvoice = showvoice;
		req.useravatar = useravatar;
		request("postmyshow?PHID=" + phoneid, new Gson().toJson(req).getBytes(), new Reply() {
			void done(int ret, String msg, String body) {
				String showID = null;
				if (ret == 0) {
					// showID is read only when ret is 0; otherwise the listener gets null.
					showID = new Gson().fromJson(body, PostMyShowReponse.class).showID;
				}
				l.onPostMyShow(ret, showID);
			}
		});
	}

	/**
	 * Uploads the file at path, given plain or after "file:"; the server answers the picture's url
	 * as msg.
	 */
	public void uploadPicture(String path, final int type, String kind, String phoneid, final URequestListener l) {
		// For example, "file:/sdcard/a.jpg" is read from "/sdcard/a.jpg".
		final String file = path.startsWith("file:") ? path.substring("file:".length()) : path;
		final String name = "uploadpicture?PHID=" + phoneid + "&TYPE=" + kind;
		// The file is read on the executor, so the upload keeps its place among other requests and
		// stays off the calling thread.
		EXECUTOR.execute(new Runnable() {
			public void run() {
				Reply reply = new Reply() {
					void done(int ret, String msg, String body) {
						// type is handed back unchanged. The picture url is passed only when ret
						// is 0.
						l.onUploadPicture(ret, type, ret == 0 ? msg : null);
					}
				};
				try {
					send(name, Files.readAllBytes(new File(file).toPath()), reply);
				} catch (java.io.IOException e) {
					// A read failure reports -1 without contacting the server.
					reply.done(-1, String.valueOf(e), null);
				}
			}
		});
	}

	public void getincshowgoodnum(String showid, final URequestListener l) {
		request("incshowgoodnum?SHOWID=" + showid, null, new Reply() {
			void done(int ret, String msg, String body) {
				l.onIncshowgoodnum(ret);
			}
		});
	}

	public void getcollectshow(String showid, String phoneid, final URequestListener l) {
		request("collectshow?SHOWID=" + showid + "&PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				l.onCollectshow(ret);
			}
		});
	}

	/**
	 * Returns null on a parse failure, which callers report as -1.
	 */
	private static ArrayList<FriendShowInfos.ShowInfoItem> shows(String body) {
		try {
			return LatestShowsReponseJson.fromJson(body).GetFriendShowInfoItem();
		} catch (RuntimeException e) {
			Log.d(TAG, "shows: " + e);
			return null;
		}
	}

	private void request(final String name, final byte[] post, final Reply reply) {
		EXECUTOR.execute(new Runnable() {
			public void run() {
				send(name, post, reply);
			}
		});
	}

	/**
	 * GETs http://server/name, or POSTs post there, and hands the answer to reply.
	 */
	private void send(String name, byte[] post, final Reply reply) {
		// Plain HTTP; name already carries the query string.
		final String req = "http://" + Constant.SERVER_ADDR + "/" + name;
		BaseHttpClientListener listener = new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Decoded as UTF-8 whatever the answer's headers say.
				String body = new String(response, Charset.forName("UTF-8"));
				Log.i(TAG, req + " response: " + body);
				BaseReponseJson base = BaseReponseJson.fromJson(body);
				// A body that does not parse as BaseReponseJson becomes -1 with "bad response".
				// Otherwise the body is passed on even when ret is non-zero.
				if (base == null) {
					reply.done(-1, "bad response", null);
				} else {
					reply.done(base.ret, base.msg, body);
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] response) {
				Log.i(TAG, req + " failed: " + error);
				reply.done(-1, String.valueOf(error), null);
			}
		};
		// null means GET; an empty array still sends a POST.
		if (post == null) {
			// The synchronous client blocks this executor thread, so the next request waits until
			// this reply.done has returned.
			new SyncHttpClient().get(null, req, null, listener);
		} else {
			new SyncHttpClient().post(null, req, null, post, listener);
		}
	}

}
