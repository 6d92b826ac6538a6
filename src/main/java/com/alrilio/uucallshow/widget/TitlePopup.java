package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of actions shown beside an anchor view; tapping one reports it and closes the popup.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private Context mContext;
	private LinearLayout mRow;
	private ArrayList<ActionItem> mActions = new ArrayList<ActionItem>();
	private OnItemOnClickListener mListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		setContentView(mRow);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void addAction(ActionItem action) {
		mActions.add(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		// Rows are rebuilt on every show, so actions added after an earlier show appear next time.
		mRow.removeAllViews();
		for (int i = 0; i < mActions.size(); i++) {
			final ActionItem action = mActions.get(i);
			final int position = i;
			TextView item = new TextView(mContext);
			item.setText(action.mTitle);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the listener runs, so the popup closes even if the listener
					// throws.
					dismiss();
					if (mListener != null) {
						mListener.onItemClick(action, position);
					}
				}
			});
			// Width 0 with weight 1 splits the popup's width evenly among the actions.
			mRow.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The popup's right edge meets the anchor's left edge, and the two are centred vertically.
		// An anchor at (300, 100) that is 40 high, with a 200x60 popup, gives (100, 90).
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
				location[1] + (anchor.getHeight() - getHeight()) / 2);
	}
}
