/*
 * Stand-in for the app's servers, on loopback: the show server (UServer's other end) with its
 * SMS gateway, the register server's op=sendSms, and the two Weibo web APIs the avatar imports
 * read (Tencent's friends/idollist under /tqq/, Sina's friendships/friends.json under /weibo/).
 * Users, contacts, shows and pictures live in memory; the Weibo friend lists and the server's own
 * pictures come from stubs/data. The SMS gateway only logs each message and keeps the last one
 * per phone, readable at /sms?PHONE=...
 * Run: mvn -q test-compile exec:java -Dmain.class=com.alrilio.stubs.StubServer [-Dexec.args=PORT]
 */
package com.alrilio.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer implements HttpHandler {
	private static final int PAGE = 6;
	private static final Gson GSON = new Gson();

	private HttpServer server;
	private SecureRandom random = new SecureRandom();
	private Map<String, String> codes = new HashMap<String, String>();
	private Map<String, String> lastSms = new HashMap<String, String>();
	private Map<String, Long> smsSentAt = new HashMap<String, Long>();
	private Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
	private Map<String, Map<String, Object>> current = new HashMap<String, Map<String, Object>>();
	private Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	private Map<String, List<String>> uploads = new HashMap<String, List<String>>();
	private int nextId = 1;

	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer();
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/", stub);
		stub.server.start();
		for (String name : new String[] {"showpic_1.png", "showpic_2.png", "avatar_1.png", "avatar_2.png", "avatar_3.png"}) {
			stub.pictures.put(name, readAll(resource("pics/" + name)));
		}
		return stub;
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		System.out.println("stand-in server on http://" + stub.address());
	}

	/** host:port of this server. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static InputStream resource(String name) {
		return StubServer.class.getClassLoader().getResourceAsStream("stubs/" + name);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/pic/")) {
				byte[] pic = pictures.get(path.substring(5).replaceAll("/\\d+$", ""));
				reply(ex, pic == null ? 404 : 200, pic == null ? new byte[0] : pic, "image/png");
			} else if (path.equals("/sms")) {
				String text = lastSms.get(q.get("PHONE"));
				reply(ex, text == null ? 404 : 200, text == null ? new byte[0] : text.getBytes("UTF-8"), "text/plain; charset=utf-8");
			} else if (path.equals("/reg")) {
				json(ex, sendSms(params(new String(body, "UTF-8"))));
			} else if (path.equals("/tqq/friends/idollist")) {
				json(ex, idollist(q));
			} else if (path.equals("/weibo/friendships/friends.json")) {
				weiboFriends(ex, q);
			} else {
				Map<String, Object> answer = show(path.substring(1), q, body);
				if (answer == null) {
					reply(ex, 404, new byte[0], "text/plain");
				} else {
					json(ex, answer);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
		}
	}

	/** The show server's requests; null for an unknown one. */
	private Map<String, Object> show(String name, Map<String, String> q, byte[] body) throws IOException {
		String phone = q.get("PHID");
		Map<String, Object> answer = result(0, "ok");
		if (name.equals("getverifycode")) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			sms(phone, "您的UU来电秀验证码是" + code + "，请勿告诉他人。");
		} else if (name.equals("register")) {
			String code = codes.get(phone);
			if (code == null || !code.equals(q.get("CODE"))) {
				return result(-2, "验证码错误");
			}
			codes.remove(phone);
			if (!contacts.containsKey(phone)) {
				contacts.put(phone, new LinkedHashSet<String>());
			}
		} else if (!contacts.containsKey(phone) && !name.equals("incshowgoodnum")) {
			return name.matches("updatecontact|getfriendsshow|getmyshow|postmyshow|getlatestshow|getmyshowhistory"
					+ "|uploadpicture|getshowpiclist|getuseravatarlist|collectshow") ? result(-3, "用户未注册") : null;
		} else if (name.equals("updatecontact")) {
			Map<String, Object> req = GSON.fromJson(new String(body, "UTF-8"), new TypeToken<Map<String, Object>>() {}.getType());
			@SuppressWarnings("unchecked")
			List<String> numbers = (List<String>) req.get("contact");
			if ("remove".equals(req.get("type"))) {
				contacts.get(phone).removeAll(numbers);
			} else {
				contacts.get(phone).addAll(numbers);
			}
		} else if (name.equals("getfriendsshow")) {
			List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
			for (String friend : contacts.get(phone)) {
				if (current.containsKey(friend)) {
					nodes.add(current.get(friend));
				}
			}
			answer.put("nodes", nodes);
		} else if (name.equals("postmyshow")) {
			Map<String, Object> req = GSON.fromJson(new String(body, "UTF-8"), new TypeToken<Map<String, Object>>() {}.getType());
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("phoneid", phone);
			item.put("showid", "S" + nextId++);
			for (String key : new String[] {"showpic", "showvoice", "useravatar"}) {
				item.put(key, req.get(key) == null ? "" : req.get(key));
			}
			item.put("goodnum", 0);
			item.put("collectnum", 0);
			item.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			shows.add(0, item);
			current.put(phone, item);
			answer.put("showID", item.get("showid"));
		} else if (name.equals("getmyshow")) {
			if (!current.containsKey(phone)) {
				return result(1, "还没有秀");
			}
			answer.put("myshowinfo", current.get(phone));
		} else if (name.equals("getlatestshow") || name.equals("getmyshowhistory")) {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			boolean latest = name.equals("getlatestshow");
			if (latest && current.containsKey(phone)) {
				all.add(current.get(phone));
			}
			for (Map<String, Object> item : shows) {
				boolean own = phone.equals(item.get("phoneid"));
				if (latest ? !own && current.get(item.get("phoneid")) == item : own) {
					all.add(item);
				}
			}
			int pos = Math.min(all.size(), q.containsKey("POS") ? Integer.parseInt(q.get("POS")) : 0);
			answer.put("nodes", all.subList(pos, Math.min(all.size(), pos + PAGE)));
		} else if (name.equals("uploadpicture")) {
			String file = "u" + nextId++ + ".png";
			pictures.put(file, body);
			String kind = q.get("TYPE");
			if (!uploads.containsKey(phone + kind)) {
				uploads.put(phone + kind, new ArrayList<String>());
			}
			uploads.get(phone + kind).add(file);
			answer.put("msg", "http://" + address() + "/pic/" + file);
		} else if (name.equals("getshowpiclist") || name.equals("getuseravatarlist")) {
			String kind = name.equals("getshowpiclist") ? "showpic" : "useravatar";
			List<String> files = new ArrayList<String>();
			for (String file : pictures.keySet()) {
				if (file.startsWith(kind.equals("showpic") ? "showpic_" : "avatar_")) {
					files.add(file);
				}
			}
			if (uploads.containsKey(phone + kind)) {
				files.addAll(uploads.get(phone + kind));
			}
			List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
			for (String file : files) {
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("type", kind);
				node.put("url", "http://" + address() + "/pic/" + file);
				nodes.add(node);
			}
			answer.put("nodes", nodes);
		} else if (name.equals("incshowgoodnum") || name.equals("collectshow")) {
			String key = name.equals("incshowgoodnum") ? "goodnum" : "collectnum";
			for (Map<String, Object> item : shows) {
				if (item.get("showid").equals(q.get("SHOWID"))) {
					item.put(key, ((Number) item.get(key)).intValue() + 1);
					return answer;
				}
			}
			return result(-4, "没有这个秀");
		} else {
			return null;
		}
		return answer;
	}

	/** The register server's op=sendSms. */
	private Map<String, Object> sendSms(Map<String, String> form) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		String mobile = form.get("mobile");
		int result;
		if (!"sendSms".equals(form.get("op")) || mobile == null || mobile.length() == 0) {
			result = 300;
		} else if (!mobile.matches("^1[0-9]{10}$")) {
			result = 301;
		} else if (smsSentAt.containsKey(mobile) && System.currentTimeMillis() - smsSentAt.get(mobile) < 60000) {
			result = 401;
		} else {
			result = 200;
			smsSentAt.put(mobile, System.currentTimeMillis());
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			sms(mobile, "您的验证码是" + code);
		}
		answer.put("result", result);
		answer.put("msg", result == 200 ? "发送成功" : "发送失败");
		return answer;
	}

	private void sms(String phone, String text) {
		System.out.println("[sms gateway] to " + phone + ": " + text);
		lastSms.put(phone, text);
	}

	/** Tencent Weibo's friends/idollist, paged by startindex and reqnum. */
	private Map<String, Object> idollist(Map<String, String> q) throws IOException {
		Map<String, Map<String, Object>> accounts = data("qq_friends.json",
				new TypeToken<Map<String, Map<String, Object>>>() {}.getType());
		Map<String, Object> account = accounts.get(q.get("openid"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("seqid", String.valueOf(random.nextLong() & Long.MAX_VALUE));
		if (account == null || !account.get("openkey").equals(q.get("access_token"))) {
			answer.put("ret", 3);
			answer.put("errcode", 1);
			answer.put("msg", "check sign error");
			answer.put("data", null);
			return answer;
		}
		@SuppressWarnings("unchecked")
		List<Object> friends = (List<Object>) account.get("friends");
		int start = Math.min(friends.size(), Integer.parseInt(q.get("startindex")));
		int end = Math.min(friends.size(), start + Integer.parseInt(q.get("reqnum")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("hasnext", end < friends.size() ? 0 : 1);
		data.put("nextstartpos", end);
		data.put("info", friends.subList(start, end));
		answer.put("ret", 0);
		answer.put("errcode", 0);
		answer.put("msg", "ok");
		answer.put("data", data);
		return answer;
	}

	/** Sina Weibo's friendships/friends.json, paged by cursor and count. */
	private void weiboFriends(HttpExchange ex, Map<String, String> q) throws IOException {
		Map<String, List<Object>> accounts = data("sina_friends.json", new TypeToken<Map<String, List<Object>>>() {}.getType());
		List<Object> friends = accounts.get(q.get("uid"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (friends == null || !"standin-sina-token".equals(q.get("access_token"))) {
			answer.put("error", "invalid_access_token");
			answer.put("error_code", 21332);
			answer.put("request", "/2/friendships/friends.json");
			reply(ex, 403, GSON.toJson(answer).getBytes("UTF-8"), "application/json; charset=utf-8");
			return;
		}
		int start = Math.min(friends.size(), Integer.parseInt(q.get("cursor")));
		int end = Math.min(friends.size(), start + Integer.parseInt(q.get("count")));
		answer.put("users", friends.subList(start, end));
		answer.put("next_cursor", end);
		answer.put("total_number", friends.size());
		json(ex, answer);
	}

	/** A data file of stubs/data, with {server} standing for this server's address. */
	private <T> T data(String file, java.lang.reflect.Type type) throws IOException {
		String text = new String(readAll(resource(file)), "UTF-8").replace("{server}", "http://" + address());
		return GSON.fromJson(text, type);
	}

	private static Map<String, Object> result(int ret, String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret", ret);
		answer.put("msg", msg);
		return answer;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void json(HttpExchange ex, Map<String, Object> answer) throws IOException {
		reply(ex, 200, GSON.toJson(answer).getBytes("UTF-8"), "application/json; charset=utf-8");
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
