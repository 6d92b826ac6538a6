package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a TitlePopup: its icon, title and id.
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public int itemID;

	public ActionItem(Context context, String title, int drawableId, int itemID) {
		this.mTitle = title;
		// The drawable is loaded once, here; an unknown id makes getDrawable throw.
		this.mDrawable = context.getResources().getDrawable(drawableId);
		this.itemID = itemID;
	}
}
