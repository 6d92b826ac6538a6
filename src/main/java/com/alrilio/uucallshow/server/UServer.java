package com.alrilio.uucallshow.server;

import android.util.Log;

import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.UpdateContactRequest;
import com.alrilio.uucallshow.utils.Constant;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the show server. Requests run one after another on a background thread, which calls
 * each request's listener method once, so listeners never run at the same time. A result of 0 is
 * success; a network or parse failure gives -1 and an empty list.
 */
public class UServer {
	private static final String TAG = "UServer";
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private abstract class Reply {
		/**
		 * ret and msg come from the answer's BaseReponseJson, or -1 and the error.
		 */
		abstract void done(int ret, String msg, String body);
	}

	public void get_verfycode(String phoneid, String peerid, String phone, final URequestListener l) {
		GetVerifyCodeReqJson req = new GetVerifyCodeReqJson();
		req.phoneid = phone;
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
				l.onUpdateContact(ret, list, type);
			}
		});
	}

	public void get_friendshows(String phoneid, final URequestListener l) {
		request("getfriendsshow?PHID=" + phoneid, null, new Reply() {
			void done(int ret, String msg, String body) {
				ArrayList<FriendShowInfos.ShowInfoItem> list = null;
				try {
					list = FriendShowsReponseJson.fromJson(body).GetFriendShowInfoItem();
				} catch (RuntimeException e) {
					Log.d(TAG, "getfriendsshow: " + e);
				}
				l.onGetFriendshows(list == null ? -1 : ret, list == null ? new ArrayList<FriendShowInfos.ShowInfoItem>() : list);
			}
		});
	}

	public void get_latestshows(String phoneid, final URequestListener l) {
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
		final String file = path.startsWith("file:") ? path.substring("file:".length()) : path;
		final String name = "uploadpicture?PHID=" + phoneid + "&TYPE=" + kind;
		EXECUTOR.execute(new Runnable() {
			public void run() {
				byte[] data;
				try {
					data = readAll(new FileInputStream(new File(file)));
				} catch (Exception e) {
					l.onUploadPicture(-1, type, null);
					return;
				}
				send(name, data, new Reply() {
					void done(int ret, String msg, String body) {
						l.onUploadPicture(ret, type, ret == 0 ? msg : null);
					}
				});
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
	private void send(String name, byte[] post, Reply reply) {
		String req = "http://" + Constant.SERVER_ADDR + "/" + name;
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(req).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(post);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != 200) {
				Log.i(TAG, req + " responseCode: " + code);
				reply.done(-1, "HTTP " + code, null);
				return;
			}
			body = new String(readAll(conn.getInputStream()), "UTF-8");
			Log.i(TAG, req + " response: " + body);
		} catch (Exception e) {
			Log.i(TAG, req + " failed: " + e);
			reply.done(-1, String.valueOf(e), null);
			return;
		}
		BaseReponseJson base = BaseReponseJson.fromJson(body);
		if (base == null) {
			reply.done(-1, "bad response", null);
		} else {
			reply.done(base.ret, base.msg, body);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
