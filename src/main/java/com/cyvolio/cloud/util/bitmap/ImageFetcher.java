package com.cyvolio.cloud.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread through processBitmap, keeping the results in a
 * memory cache under hashCodeKey. The default image shows until the picture arrives.
 */
public abstract class ImageFetcher {
	private static final int DEFAULT_SIZE = 100;
	/**
	 * Two threads are shared by all fetchers. Further loads queue behind them.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private int mLoadingImage = 0;
	private boolean mPauseWork = false;
	private final Object mPauseLock = new Object();
	/**
	 * Capacity is in bytes through sizeOf. 4 MB holds four 512x512 ARGB_8888 bitmaps of 1 MB each.
	 */
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Holds the latest url asked for each view, so a reused view ignores an older url's result.
	 * Weak keys let views be collected.
	 */
	private Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageFetcher(Context context) {
	}

	public abstract Bitmap processBitmap(Object data, int width, int height);

	public abstract String hashCodeKey(Object data);

	public void setLoadingImageByDefault(int resId) {
		mLoadingImage = resId;
	}

	public void loadImage(final String url, final ImageView view) {
		final String key = hashCodeKey(url);
		Bitmap cached = mCache.get(key);
		synchronized (mRequested) {
			// Recorded even on a cache hit, so a slower earlier load cannot overwrite the cached
			// picture.
			mRequested.put(view, url);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			view.setImageResource(mLoadingImage);
		}
		// A view not yet laid out measures 0, so 100x100 is asked for instead.
		final int width = view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
		final int height = view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					// Looped because wait can return without setPauseWork(false).
					while (mPauseWork) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							// An interrupted wait drops this load.
							return;
						}
					}
				}
				final Bitmap bitmap = processBitmap(url, width, height);
				// On failure the default image stays up.
				if (bitmap == null) {
					return;
				}
				mCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mRequested) {
							// Applied only if the view still wants this url.
							if (url.equals(mRequested.get(view))) {
								view.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * While paused, queued loads wait; they go on once this is set false again.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}
}
