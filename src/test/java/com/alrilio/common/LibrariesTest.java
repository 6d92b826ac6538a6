package com.alrilio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.alrilio.common.httpclient.BaseHttpClientListener;
import com.alrilio.common.httpclient.StatUtil;
import com.alrilio.common.httpclient.Statistics;
import com.alrilio.common.httpclient.SyncHttpClient;
import com.alrilio.common.register.XLRegisterListener;
import com.alrilio.common.register.XLRegisterRequestHandler;
import com.alrilio.common.register.XLRegisterUtil;
import com.alrilio.common.register.task.XLSendMessageTask;
import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.activitys.AppTestBase;
import com.cyvolio.cloud.app.AppInfos;
import com.cyvolio.cloud.util.ReportUtil;
import com.cyvolio.cloud.util.bitmap.ImageDownloader;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

public class LibrariesTest extends AppTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A register listener that keeps the send-message results. */
	private static List<Object[]> sendMessageResults() {
		final List<Object[]> results = new ArrayList<Object[]>();
		// The proxy answers every listener call with false and keeps only the onSendMessage
		// arguments. The test reads index 0 as the result code and index 1 as the message.
		XLRegisterUtil.getInstance().init(app(), 26);
		XLRegisterUtil.getInstance().attachListener((XLRegisterListener) java.lang.reflect.Proxy.newProxyInstance(
				XLRegisterListener.class.getClassLoader(), new Class<?>[] {XLRegisterListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("onSendMessage")) {
						results.add(args);
					}
					return false;
				}));
		return results;
	}

	private static void send(String phone) {
		XLSendMessageTask task = new XLSendMessageTask(XLRegisterUtil.getInstance());
		task.putPhoneNo(phone);
		task.execute();
	}

	@Test
	public void sendMessageReportsSentThenTooFrequentThenNetworkFailure() throws Exception {
		final List<Object[]> results = sendMessageResults();
		send("13900000001");
		waitFor(() -> results.size() == 1);
		assertEquals(200, results.get(0)[0]);
		send("13900000001");
		waitFor(() -> results.size() == 2);
		assertEquals(401, results.get(1)[0]);
		send("1390000");
		waitFor(() -> results.size() == 3);
		assertEquals(301, results.get(2)[0]);
		XLRegisterRequestHandler.SERVER = "http://127.0.0.1:1/reg";
		send("13900000002");
		waitFor(() -> results.size() == 4);
		assertEquals(-1, results.get(3)[0]);
		assertEquals("当前网络不可用，请稍后注册", results.get(3)[1]);
	}

	@Test
	public void statisticsAddIntsCollectStringsAndKeepRecordsAcrossRestarts() throws Exception {
		StatUtil stat = StatUtil.getInstance();
		stat.init(app(), "teststat", "1.0", "peer");
		stat.putInt("teststat", "count", 3);
		stat.putInt("teststat", "count", 4);
		stat.putString("teststat", "page", "a");
		stat.putString("teststat", "page", "b");
		stat.putString("teststat", "page", "c");
		stat.uninit("teststat");
		File saved = new File(app().getCacheDir(), "teststat.stat");
		JSONObject record = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"))
				.getJSONArray("statlist").getJSONObject(0);
		assertEquals(7, record.getInt("count"));
		assertEquals("[\"a\",\"b\",\"c\"]", record.getJSONArray("page").toString());

		stat.init(app(), "teststat", "1.0", "peer");
		stat.putInt("teststat", "count", 1);
		stat.uninit("teststat");
		JSONObject both = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertEquals(2, both.getJSONArray("statlist").length());
		assertEquals(7, both.getJSONArray("statlist").getJSONObject(0).getInt("count"));
	}

	@Test
	public void statisticsPostEachRecordOnceOverWifi() throws Exception {
		final List<String> posted = new ArrayList<String>();
		// Port 0 lets the OS pick a free port.
		HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		collector.createContext("/", ex -> {
			posted.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		collector.start();
		Statistics.REPORT_URL = "http://127.0.0.1:" + collector.getAddress().getPort() + "/statistics";
		// The shadowed connectivity reports a connected Wi-Fi network.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			StatUtil stat = StatUtil.getInstance();
			stat.init(app(), "wifistat", "1.0", "peer");
			stat.putInt("wifistat", "first", 1);
			stat.report("wifistat");
			stat.putInt("wifistat", "second", 1);
			stat.report("wifistat");
			assertEquals(2, posted.size());
			assertTrue(posted.get(1).contains("second") && !posted.get(1).contains("first"));
		} finally {
			collector.stop(0);
		}
	}

	/** Sends file as a report and returns the answer that callBack gets. */
	private static Object report(File file, String url, Handler callBack, final List<Object> answers) throws Exception {
		final int before = answers.size();
		ReportUtil.sendFileToPost(file, url, 70, "1.0", "peer", callBack);
		waitFor(() -> {
			// The answer arrives as a Message on the main looper, so the looper is advanced a
			// second at a time until callBack records it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return answers.size() > before;
		});
		return answers.get(before);
	}

	@Test
	public void reportZipsTheFileAndPostsIt() throws Exception {
		final List<byte[]> bodies = new ArrayList<byte[]>();
		final List<String> cids = new ArrayList<String>();
		// An array, so the handler lambda sees later changes.
		final int[] status = {200};
		HttpServer report = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		report.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			bodies.add(body.toByteArray());
			cids.add(ex.getRequestHeaders().getFirst("cid") + " " + ex.getRequestHeaders().getFirst("productid"));
			ex.sendResponseHeaders(status[0], -1);
			ex.close();
		});
		report.start();
		final List<Object> answers = new ArrayList<Object>();
		Handler callBack = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.obj);
			}
		};
		try {
			File log = new File(app().getCacheDir(), "report.log");
			Files.write(log.toPath(), "log line".getBytes());
			String url = "http://127.0.0.1:" + report.getAddress().getPort() + "/report";
			assertEquals(ReportUtil.SESS_CODE, report(log, url, callBack, answers));
			assertEquals("report.zip 70", cids.get(0));
			ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bodies.get(0)));
			assertEquals("report.log", zip.getNextEntry().getName());
			assertArrayEquals("log line".getBytes(), zip.readAllBytes());

			status[0] = 500;
			Files.write(log.toPath(), "log line".getBytes());
			assertEquals("-1", report(log, url, callBack, answers));

			// Still served with 500. The file must be gone afterwards.
			File bare = new File(app().getCacheDir(), "report");
			Files.write(bare.toPath(), "log line".getBytes());
			assertEquals("-1", report(bare, url, callBack, answers));
			assertFalse(bare.exists());
		} finally {
			report.stop(0);
		}
	}

	@Test
	public void syncClientHandsA2xxAnswerToOnSuccessOnly() {
		final List<String> calls = new ArrayList<String>();
		BaseHttpClientListener listener = new BaseHttpClientListener() {
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				calls.add("success " + statusCode);
				throw new IllegalStateException("listener failed");
			}

			public void onFailure(Throwable error, byte[] response) {
				calls.add("failure");
			}
		};
		// The exception may or may not reach this caller. Either way, calls must hold only the
		// success.
		try {
			new SyncHttpClient().get(null, "http://" + server.address() + "/pic/showpic_1.png", null, listener);
		} catch (IllegalStateException expected) {
		}
		assertEquals(Arrays.asList("success 200"), calls);
	}

	@Test
	public void appInfosReadAListAndOneEntry() {
		ArrayList<AppInfos> list = AppInfos.getAppInfos("{\"rtn\":0,\"info\":[{\"name\":\"a\",\"sequence\":2},{\"name\":\"b\"}]}");
		assertEquals(2, list.size());
		assertEquals(2, list.get(0).sequence);
		assertEquals("b", list.get(1).name);
		assertEquals("1.2", AppInfos.fromJson("{\"name\":\"x\",\"version\":\"1.2\"}").version);
		assertNull(AppInfos.getAppInfos("{\"rtn\":1,\"info\":[]}"));
		assertNull(AppInfos.fromJson("not json"));
		assertEquals(0, AppInfos.getAppInfos("{\"rtn\":0}").size());
	}

	@Test
	public void servedPictureIsSavedAndReadBack() throws Exception {
		final ImageDownloader downloader = new ImageDownloader(app());
		// Nothing is on disk before the download. The download is asynchronous, so the test polls.
		assertNull(downloader.getDiskBitmap());
		downloader.DownloadImg("http://" + server.address() + "/pic/avatar_1.png");
		waitFor(() -> downloader.getDiskBitmap() != null);
	}

	@Test
	public void filePathLoadsFromDisk() throws Exception {
		File picture = new File(app().getCacheDir(), "local.png");
		InputStream in = getClass().getClassLoader().getResourceAsStream("stubs/pics/avatar_2.png");
		FileOutputStream out = new FileOutputStream(picture);
		in.transferTo(out);
		out.close();
		final ImageView view = new ImageView(app());
		OriginalImageFetcher fetcher = new OriginalImageFetcher(app());
		fetcher.setLoadingImageByDefault(R.drawable.default_list_item);
		fetcher.loadImage("file:" + picture.getPath(), view);
		// Checked before any looper run, which proves the default image is set synchronously.
		assertEquals(R.drawable.default_list_item, shadowOf(view.getDrawable()).getCreatedFromResId());
		waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.default_list_item);
	}
}
