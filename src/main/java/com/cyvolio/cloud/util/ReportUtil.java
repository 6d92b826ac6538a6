/*
 * Zips a file on a background thread, posts the archive as the raw body of an HTTP POST with
 * identifying headers, deletes both files, then reports the outcome to a Handler. The caller gets
 * true at once, and the real result arrives later as an APPREPORTMSG message whose obj is
 * SESS_CODE on success or "-1" on any failure.
 */
package com.cyvolio.cloud.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportUtil {
	public static final String SESS_CODE = "SESS_CODE";
	public static final int APPREPORTMSG = 20000000;
	public static final int ERR_DEFAULT = -APPREPORTMSG;
	public enum ReportState
	{
		NORE, RECORDING, REPORTING;
	};
	public static ReportState curState = ReportState.NORE;
	public static boolean sendFileToPost(final File file, final String posturl, final int productid, final String version, final String peerid, final Handler callBack)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				File filezip = null;
				int responseCode = -1;
				try {
					// The zip takes the name up to the last dot in the same folder, e.g. "log.txt"
					// gives "log.zip"; a name with no dot makes substring throw, which the outer
					// catch turns into -1.
					String cidPrefix = file.getName().substring(0, file.getName().lastIndexOf("."));
					filezip = new File(file.getParent() + "/" + cidPrefix + ".zip");
					ZipUtil.zip(file, filezip);
					URL url = null;
					HttpURLConnection conn = null;
					FileInputStream fis = null;
					try {
						url = new URL(posturl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
						conn.setRequestProperty("cid", filezip.getName());
						conn.setRequestProperty("productid", productid +"");
						conn.setRequestProperty("version", version);
						conn.setRequestProperty("peerid", peerid);
						conn.setRequestProperty("XLLocationProtocol", "1.0");
						conn.setRequestProperty("Commandid", "report_appreport_req");
						conn.setRequestProperty("sessionid", "123456");
						conn.setUseCaches(false);
						conn.setDoOutput(true);
						conn.setRequestProperty("Charset", "UTF-8");
						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						fis = new FileInputStream(filezip);
						byte[] data = new byte[8192];
						int len = 0;
						// Copies the zip in 8 KB chunks straight into the request body, with no
						// multipart framing.
						while ((len=fis.read(data))!=-1)
						{
							dos.write(data, 0, len);
						}
						dos.flush();
						responseCode = conn.getResponseCode();
						Log.d("sendFileToPost", "sendFileToPost return=" + conn.getResponseCode());
						// Only HTTP 200 becomes 0, so the callback below treats every other status
						// and every exception alike as -1.
						if (responseCode == 200) {
							responseCode = 0;
						} else {
							responseCode = -1;
						}
					} catch (IOException e) {
						Log.d("sendFileToPost", "sendFileToPost IOException:"+e.getMessage());
						responseCode = -1;
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
							}
						}
						if (conn != null)
							conn.disconnect();
					}
				} catch (Exception e) {
					responseCode = -1;
				}
				// Both files are deleted whether or not the upload worked, so a failed report
				// cannot be resent from disk.
				file.delete();
				if (filezip != null)
					filezip.delete();
				if (callBack != null)
				{
					if (responseCode == 0)
					{
						Message message = callBack.obtainMessage(APPREPORTMSG, SESS_CODE);
						callBack.sendMessageDelayed(message, Constant.DELAYTIME);
					}
					else
					{
						Message message = callBack.obtainMessage(APPREPORTMSG, responseCode + "");
						callBack.sendMessageDelayed(message, Constant.DELAYTIME);
					}
				}
			}
		}).start();
		// Returns true even when the upload later fails.
		return true;
	}
}
