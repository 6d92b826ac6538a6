package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside TotiPotentListView.
 */
public class LoadMoreListView extends ListView {
	/**
	 * Only the code-built constructor exists, so this list cannot be inflated from XML.
	 */
	public LoadMoreListView(Context context) {
		super(context);
	}
}
