package com.alrilio.uucallshow.units;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options that show one image while loading, for an empty url and on failure.
 */
public class DisplayImageOptionsUnits {
	private static DisplayImageOptionsUnits ins = new DisplayImageOptionsUnits();

	public static DisplayImageOptionsUnits getIns() {
		return ins;
	}

	public DisplayImageOptions displayImageOptions(int resId) {
		// One resource serves as the loading, empty-url and failure image. Images are cached in
		// memory and on disk, and each call builds new options.
		return new DisplayImageOptions.Builder()
				.showStubImage(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
}
