package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilio.uucallshow.R;

import java.util.List;

/**
 * A list that reloads when pulled down from its top and loads the next page at its end. Loading
 * runs the listener's doInBackGround off the UI thread and hands the result to callBackListData
 * on the UI thread.
 */
public class TotiPotentListView extends LinearLayout {

	public interface ICommViewListener {
		/**
		 * Runs on a worker thread. CurrentPage is 1 for a pull-down reload and the next page for
		 * load-more.
		 */
		List<Object> doInBackGround(int CurrentPage);

		/**
		 * Runs on the UI thread. The list may be null.
		 */
		void callBackListData(List<Object> list);

		/**
		 * Called on the UI thread before a reload. Returning false cancels it.
		 */
		boolean onHeadRefresh();

		/**
		 * Called before loading the next page. Returning false cancels it.
		 */
		boolean onFooterRefresh();
	}

	/**
	 * Scaled by density: 180 px at density 3.
	 */
	private static final int PULL_THRESHOLD_DP = 60;

	private ICommViewListener mListener;
	private LoadMoreListView mListView;
	private TextView mHeader;
	private TextView mFooter;
	private int mPageSize = 10;
	/**
	 * The last page that finished loading. Load-more asks for the one after it.
	 */
	private int mCurrentPage = 1;
	private boolean mPullEnabled = true;
	private boolean mLoadMoreEnabled = false;
	/**
	 * True from a load's start until its result is posted. While true, it blocks a second load and
	 * pull tracking.
	 */
	private boolean mLoading = false;
	/**
	 * -1 means the current gesture did not start at the top, so it cannot trigger a reload.
	 */
	private float mDownY = -1;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public TotiPotentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = label(context);
		mHeader.setVisibility(View.GONE);
		mListView = new LoadMoreListView(context);
		mFooter = label(context);
		mFooter.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle with the last row showing also holds for a list shorter than the view.
				// loadMore drops the call unless load-more is enabled.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the list whatever the header and footer leave.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		// Padding is in pixels, not dp.
		text.setPadding(0, 20, 0, 20);
		return text;
	}

	public void setCommViewListener(ICommViewListener listener) {
		mListener = listener;
	}

	public LoadMoreListView getLoadMoreListView() {
		return mListView;
	}

	/**
	 * A loaded page shorter than this turns load-more off.
	 */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/**
	 * 0 is the plain list, the only driver there is.
	 */
	public void setListViewDriver(int driver) {
	}

	public void setPullToreshareEnable(boolean enable) {
		mPullEnabled = enable;
	}

	public void setPullTpFootViewLoadMoreDataEnbale(boolean enable) {
		mLoadMoreEnabled = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	private boolean atTop() {
		// An empty list counts as being at the top. Otherwise the first row must be fully in view.
		return mListView.getChildCount() == 0
				|| (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// During a load, gestures pass through untouched, so a pull cannot start a second load.
		if (mPullEnabled && !mLoading) {
			float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && ev.getY() > mDownY) {
					mHeader.setVisibility(View.VISIBLE);
					// The label switches to "release" once the drag passes the threshold.
					mHeader.setText(ev.getY() - mDownY > threshold ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The listener is asked only after the threshold is passed. A short pull or a
				// false answer just hides the header.
				if (mDownY >= 0 && ev.getY() - mDownY > threshold && mListener != null
						&& mListener.onHeadRefresh()) {
					mHeader.setText(R.string.pull_to_refresh_refreshing_label);
					load(1);
				} else {
					mHeader.setVisibility(View.GONE);
				}
				mDownY = -1;
				break;
			}
		}
		// The event is always passed on, so the list still scrolls and takes taps while being
		// pulled.
		return super.dispatchTouchEvent(ev);
	}

	private void loadMore() {
		if (mLoadMoreEnabled && !mLoading && mListener != null && mListener.onFooterRefresh()) {
			mFooter.setText(R.string.pull_to_refresh_footer_refreshing_label);
			load(mCurrentPage + 1);
		}
	}

	/**
	 * Fetches page on a new thread. On the UI thread it then records page as current, resets the
	 * header and footer and hands the list to the listener.
	 */
	private void load(final int page) {
		mLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Object> list = mListener.doInBackGround(page);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLoading = false;
						// Also set for a reload, so after load(1) load-more asks for page 2.
						mCurrentPage = page;
						mHeader.setVisibility(View.GONE);
						mFooter.setText(R.string.pull_to_refresh_footer_pull_label);
						// A null or short page means nothing follows. With a page size of 10, a
						// page of 7 rows turns load-more off, and only the caller turns it back
						// on.
						if (list == null || list.size() < mPageSize) {
							setPullTpFootViewLoadMoreDataEnbale(false);
						}
						mListener.callBackListData(list);
					}
				});
			}
		}).start();
	}
}
