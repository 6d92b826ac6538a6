package com.cyvolio.cloud.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.cyvolio.cloud.util.BitmapDecoder;
import com.cyvolio.cloud.util.XL_Log;

/**
 * A simple subclass of {@link ImageFetcher} that fetches images from an
 * https url, a file: path or a plain url and resizes them to the requested
 * width and height.
 */
public class OriginalImageFetcher extends ImageFetcher {
    XL_Log log = new XL_Log(OriginalImageFetcher.class);
	ImageDownloader mImageDownloader; 
    /**
     * Initialize the fetcher and its downloader.
     * 
     * @param context
     */
    public OriginalImageFetcher(Context context) {
        super(context);
        mImageDownloader = new ImageDownloader(context);
    }


    /**
     * Process an image specified by an https url, a file: path or a plain url.
     */
    @Override
    public Bitmap processBitmap(Object data, int width, int height) {
    	Bitmap mBitmap;
    	
    	String url = (String) data;
    	// The scheme is matched only as a prefix, so a plain url that carries "https://" or
    	// "file:" in its query still takes the last branch.
    	if(url.startsWith("https://")) {
    		// OPTIONS_RECYCLE_INPUT frees the full-size source once the thumbnail is made.
    		mBitmap = BitmapDecoder.extractThumbnail(mImageDownloader.DownloadImgHttps(url), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    	}else if (url.startsWith("file:")) {
			// Everything after the leading "file:" is used as a filesystem path, e.g.
			// "file:/sdcard/a.jpg" gives "/sdcard/a.jpg".
			String strPath = url.substring("file:".length());
			Bitmap croppedBmp = BitmapFactory.decodeFile(strPath);			
			mBitmap = BitmapDecoder.extractThumbnail(croppedBmp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);					
    	} else {
    		Bitmap bitmap = BitmapDecoder.downLoadBitmap(url);
    		mBitmap = BitmapDecoder.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    	}
    	
    	return mBitmap;
    }

    @Override
	public String hashCodeKey(Object data) {
		// The raw data string itself is the cache key; null becomes "null".
		return String.valueOf(data);
	}
    
}
