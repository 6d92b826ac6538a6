package com.cyvolio.cloud.util;

/**
 * A logger for one class, tagged with the class's name.
 */
public class XL_Log {
	private String mTag;

	public XL_Log(Class<?> cls) {
		// The simple name, e.g. "ImageFetcher", without the package.
		mTag = cls.getSimpleName();
	}
}
