/*
 * Downloads an image and keeps it as a JPEG in the app cache directory under one fixed file name,
 * then reads it back from there. The constructor builds that path. DownloadImg fetches and saves
 * on a new background thread through saveFile. DownloadImgHttps fetches over HTTPS on the calling
 * thread and returns the bitmap or null. getDiskBitmap decodes the saved file if it exists.
 * Because every save writes the same path, each one replaces the last, and getDiskBitmap may run
 * before a background save has finished.
 */
package com.cyvolio.cloud.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyvolio.cloud.util.BitmapDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageDownloader {
	final String temp_file_name = "loading_img_temp.jpg";
	private String loading_img_path;
	private static String TAG = "ImageDownloader";

	public ImageDownloader(Context context) {
		String cachePath = context.getCacheDir().getAbsolutePath();
		loading_img_path = cachePath + File.separator + temp_file_name;

		Log.d(TAG, "init,path:" + loading_img_path);
	}

	public boolean DownloadImg(final String strUrl) {

		// The thread is started and never joined, so any failure is only printed and never reaches
		// the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap loadingBmp = BitmapDecoder.downLoadBitmap(strUrl);
					saveFile(loadingBmp);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Returning true only means the thread was started, not that the image was saved.
		return true;
	}

	public Bitmap DownloadImgHttps(final String strUrl) {

		Bitmap bitmap = null;
		HttpsURLConnection conn = null;

		try {
			URL url = new URL(strUrl);
			Log.i(TAG, "create bitmap https:" + strUrl);
			conn = (HttpsURLConnection) url.openConnection();
			// 10000 ms limits only how long the connect step may take.
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();

			// A stream that is not a decodable image gives null here, so the caller gets null.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection whether decoding succeeded or
			// threw.
			if (conn != null)
				conn.disconnect();
		}

		return bitmap;
	}

	public void saveFile(Bitmap bm) throws IOException {
		File myCaptureFile = new File(loading_img_path);

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Quality 100 is the maximum for JPEG; a null bitmap throws here, and the stream is closed
		// all the same.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	public Bitmap getDiskBitmap() {
		Bitmap bitmap = null;
		try {
			File file = new File(loading_img_path);
			// A missing file returns null without trying to decode it.
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(loading_img_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
