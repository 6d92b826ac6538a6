/*
 * Shows the friend-show list in one of three modes, each with its own adapter on a single
 * LoadMoreListView: the full list, a letter-indexed list with a side index bar, or contacts
 * filtered by the search box. mShowMode picks the adapter in notifyDataChanged and also the
 * adapter that getShowItem reads on a click, so the two always follow the same mode. As the list
 * view's ICommViewListener, it fetches shows over HTTP in doInBackGround, then callBackListData
 * merges them into the shared FriendShowListKeeper and the local database. Touching the index bar
 * scrolls the list and shows a letter overlay in its own window; a delayed Runnable hides it
 * again.
 */
package com.alrilio.uucallshow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.activitys.FriendshowDetailActivity;
import com.alrilio.uucallshow.adapter.FriendsShowCharListAdapter;
import com.alrilio.uucallshow.adapter.FriendsShowListAdapter;
import com.alrilio.uucallshow.adapter.FriendsShowSearchListAdapter;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.server.FriendShowsReponseJson;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.widget.LoadMoreListView;
import com.alrilio.uucallshow.widget.MyLetterListView;
import com.alrilio.uucallshow.widget.TotiPotentListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsHandler;
import com.cyvolio.cloud.dbManager.SqliteDBManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FriendsShowFragment extends Fragment implements
		TotiPotentListView.ICommViewListener {

	private final static String TAG = "FriendsShowFragment";
	TotiPotentListView loadDataView = null;
	LoadMoreListView loadMoreListView = null;
	private TextView overlay;
	private MyLetterListView letterListView;
	private Handler handler;
	private OverlayHider overlayHider;
	private ImageView ivDeleteText;
	private EditText etSearch;
	private Button btnSearch;
	private FriendsShowListAdapter mFriendsShowListAdapter = null;
	private FriendsShowCharListAdapter mFriendsShowCharListAdapter = null;
	private FriendsShowSearchListAdapter mFriendsShowSearchListAdapter = null;
	protected LayoutInflater mInflater = null;
	SqliteDBManager sqliteDBManager;
	/**
	 * Created on the first search, then cleared and refilled in place by SearchContactList, so the
	 * search adapter keeps receiving the same list object.
	 */
	public List<ContactUtil.ContactDao> searchContactList = null;

	enum eFriendShowMode {
		MODE_SHOW_NULL, MODE_SHOW_VIEW, MODE_SHOW_CHARLIST, MODE_SHOW_SEARCH
	}

	/**
	 * Starts in the full-list view; search typing, the index bar, the search button and refresh
	 * callbacks switch it, and each switch must be followed by notifyDataChanged for the list to
	 * match.
	 */
	private eFriendShowMode mShowMode = eFriendShowMode.MODE_SHOW_VIEW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	public void setBarInfo(View view, String title) {
		TextView textviewtitle = (TextView) view.findViewById(R.id.base_title);
		textviewtitle.setText(title);
	}
	
	 
   @SuppressLint("ValidFragment")
	public static FriendsShowFragment newInstance(String title){
    	Log.i(TAG, "newInstance");
        FriendsShowFragment  fragment = new FriendsShowFragment();
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		mInflater = inflater;
		View mView = inflater.inflate(R.layout.fragment_friendsshow, null);
		setBarInfo(mView, "好友秀");
		sqliteDBManager = new SqliteDBManager(this.getActivity());

		final Activity context = this.getActivity();
		// Shared share controller; its panel opens for clicked rows that have no item or whose
		// item is still of DEFAULT type. Two platforms are removed and the rest are ordered, with
		// SMS last, added via SmsHandler.
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.setShareContent(
				"友盟社会化组件（SDK）让移动应用快速整合社交分享功能，http://www.umeng.com/social");

		// 添加短信
		final SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);

		loadDataView = (TotiPotentListView) mView
				.findViewById(R.id.friendshow_list);
		loadDataView.setCommViewListener(this);
		loadDataView.setPageSize(10000);
		loadMoreListView = loadDataView.getLoadMoreListView();
		loadDataView.setListViewDriver(0);

		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG, "onclick:" + position);

				// The lookup depends on the current mode, so a position means different rows in
				// the full, letter-indexed and search lists.
				FriendShowInfos.ShowInfoItem showItem = getShowItem(position);
				if (showItem != null
						&& showItem.edataType != FriendShowInfos.ShowInfoItem.EDATATYPE.DEFAULT) {
					Intent intent = new Intent(getActivity(),
							FriendshowDetailActivity.class);
					intent.putExtra("item", showItem);
					startActivity(intent);
				} else {
					mController.openShare(context, false);
				}
			}
		});

		letterListView = (MyLetterListView) mView
				.findViewById(R.id.MyLetterListView01);

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		/* 初始化汉语拼音首字母弹出提示框 */
		handler = new Handler();
		overlayHider = new OverlayHider();
		// Adds the overlay to the activity window once per view creation; onDestroyView removes
		// it, so the two calls stay paired.
		initOverlay(context);

		ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
		etSearch = (EditText) mView.findViewById(R.id.etSearch);
		btnSearch = (Button) mView.findViewById(R.id.btnSearch);

		// Clearing the text fires afterTextChanged at once, which sets search mode; the assignment
		// below runs after it and puts the full list back.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				mShowMode = eFriendShowMode.MODE_SHOW_VIEW;
				notifyDataChanged();
			}
		});

		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text runs the watcher with an empty string, and indexOf("") is 0
				// for every contact, so search mode then lists all contacts rather than the full
				// friend-show list.
				etSearch.setText("");
			}
		});
		// 搜索框的文本变化实时监听
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both controls appear only while there is text, so the search button cannot be
				// pressed on an empty box.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					btnSearch.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					btnSearch.setVisibility(View.VISIBLE);
				}
				// The search list is refilled before the mode switch and refresh, so the adapter
				// gets the new matches.
				SearchContactList(s.toString());
				mShowMode = eFriendShowMode.MODE_SHOW_SEARCH;
				notifyDataChanged();
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// Refreshing on resume shows items that callBackListData merged into the keeper while the
		// page was away, since that callback does not touch the adapters.
		notifyDataChanged();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The letter overlay is added to the window in onCreateView, so it goes with the view.
		handler.removeCallbacks(overlayHider);
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
	}

	public void notifyDataChanged() {
		// MainActivity may call this before the pager has created this page's view.
		if (loadMoreListView == null) {
			return;
		}
		// Each adapter is built once, on the first refresh in its mode, and kept. Later calls
		// still set it again because another mode may have put a different adapter on the shared
		// list view.
		if (mShowMode == eFriendShowMode.MODE_SHOW_VIEW) {
			if (mFriendsShowListAdapter == null) {
				mFriendsShowListAdapter = new FriendsShowListAdapter(
						getActivity(),
						FriendShowListKeeper.instance().mfriendShowInfos);
				Log.d(TAG, "notifyDataChanged new");
				loadMoreListView.setAdapter(mFriendsShowListAdapter);
			} else {
				Log.d(TAG, "notifyDataChanged new");
				loadMoreListView.setAdapter(mFriendsShowListAdapter);
				mFriendsShowListAdapter.notifyDataSetChanged();
			}
		} else if (mShowMode == eFriendShowMode.MODE_SHOW_CHARLIST) {
			if (mFriendsShowCharListAdapter == null) {
				mFriendsShowCharListAdapter = new FriendsShowCharListAdapter(
						getActivity(),
						FriendShowListKeeper.instance().mfriendShowInfos,
						UUShowApplication.contactList);
				Log.d(TAG, "notifyDataChanged new");
				loadMoreListView.setAdapter(mFriendsShowCharListAdapter);
			} else {
				Log.d(TAG, "notifyDataChanged new");
				loadMoreListView.setAdapter(mFriendsShowCharListAdapter);
				mFriendsShowCharListAdapter.notifyDataSetChanged();
			}
		} else if (mShowMode == eFriendShowMode.MODE_SHOW_SEARCH) {
			if (mFriendsShowSearchListAdapter == null) {
				mFriendsShowSearchListAdapter = new FriendsShowSearchListAdapter(
						getActivity(),
						FriendShowListKeeper.instance().mfriendShowInfos,
						searchContactList);
				Log.d(TAG, "notifyDataChanged new");
				loadMoreListView.setAdapter(mFriendsShowSearchListAdapter);
			} else {
				Log.d(TAG, "notifyDataChanged new");
				// The search adapter is handed the list again before being reattached, so it
				// reflects the latest SearchContactList result.
				mFriendsShowSearchListAdapter.SetList(searchContactList);
				loadMoreListView.setAdapter(mFriendsShowSearchListAdapter);
				mFriendsShowSearchListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		 List<Object> items = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String req = "http://" + Constant.SERVER_ADDR + "/getfriendsshow?PHID="
					+ UUShowApplication.local_phoneId;
			HttpGet request = new HttpGet(req);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strJsonResponse = EntityUtils.toString(response
						.getEntity());
				Log.i(TAG, "getfriendsshow " + req + " response: " +  strJsonResponse);
				FriendShowsReponseJson resp = FriendShowsReponseJson
						.fromJson(strJsonResponse);
				 items  = resp.GetFriendShowInfoObjects();

			} else {
				Log.i(TAG,"getfriendsshow " + req + " responseCode: " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return items;
	}

	@Override
	public void callBackListData(List<Object> list) {
		if (list != null) {
			Log.d(TAG, "callBackListData size:" + list.size());
			for (int i = 0; i < list.size(); i++) {
				FriendShowInfos.ShowInfoItem showItem = (FriendShowInfos.ShowInfoItem) list
						.get(i);
				showItem.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
				FriendShowListKeeper.instance().mfriendShowInfos.update(showItem);
				//更新数据库
				sqliteDBManager.updateOrinsert_Friend_shows(showItem);
				
			}
			FriendShowListKeeper.instance().mfriendShowInfos.sortFriendShow();
			
		} else {
			Log.d(TAG, "callBackListData list==null");
		}
	}

	@Override
	public boolean onHeadRefresh() {
		mShowMode = eFriendShowMode.MODE_SHOW_VIEW;
		return true;
	}

	@Override
	public boolean onFooterRefresh() {
		mShowMode = eFriendShowMode.MODE_SHOW_VIEW;
		return true;
	}

	/**
	 * Switches to the letter-indexed list, then scrolls to the first row for the touched letter
	 * and flashes its section text in the overlay.
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		/**
		 * Remembers the last matched row, starting at 0, so touching a letter with no rows keeps
		 * the list where it was.
		 */
		private int lastPos = 0;

		@Override
		public void onTouchingLetterChanged(final String s) {
			mShowMode = eFriendShowMode.MODE_SHOW_CHARLIST;
			Log.d(TAG, "OnTouchingLetterChangedListener lastPos:" + lastPos);
			notifyDataChanged();
			// The adapter is null only if notifyDataChanged returned early because the list view
			// was not yet created.
			if (mFriendsShowCharListAdapter != null) {
				int position = mFriendsShowCharListAdapter.getPositonByStr(s);
				if (position > -1) {
					Log.d(TAG, "OnTouchingLetterChangedListener position:"
							+ position);
					loadMoreListView.setSelection(position);
					overlay.setText(mFriendsShowCharListAdapter
							.getSectionStr(position));
					overlay.setVisibility(View.VISIBLE);
					// Cancelling the pending hide before posting a new one keeps the overlay up
					// until 1500 ms after the last letter touched. Without it, an earlier hide
					// would fire mid-drag.
					handler.removeCallbacks(overlayHider);
					// 延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayHider, 1500);
					lastPos = position;
					return;
				}
			}
			// Reached when the letter has no rows or there is no adapter; the list is put back at
			// the last matched position.
			if(lastPos > -1){
				loadMoreListView.setSelection(lastPos);
			}
		}
	}

	/**
	 * Posted with a delay by the letter listener and removed in onDestroyView, so it does not run
	 * after the overlay has left the window.
	 */
	private class OverlayHider implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * The overlay starts invisible and sits in its own window sized to its text.
	 * FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let key and touch events pass to the list beneath
	 * it.
	 */
	private void initOverlay(Activity context) {
		LayoutInflater inflaterOverlay = LayoutInflater.from(context);
		overlay = (TextView) inflaterOverlay.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Case-sensitive substring match against name, then sortkey, then phoneNo. The else-if chain
	 * adds a contact at most once even if several fields match. For example, "13" keeps a contact
	 * whose phoneNo contains 13 even if the name does not. The result is written to
	 * searchContactList; the return value is true on every path.
	 */
	private boolean SearchContactList(String searchStr) {

		if (searchContactList == null) {
			searchContactList = new ArrayList<ContactUtil.ContactDao>();
		} else {
			searchContactList.clear();
		}
		for (int i = 0; i < UUShowApplication.contactList.size(); i++) {
			ContactUtil.ContactDao item = UUShowApplication.contactList.get(i);
			if (item.name.indexOf(searchStr) > -1) {
				searchContactList.add(item);
			} else if (item.sortkey.indexOf(searchStr) > -1) {
				searchContactList.add(item);
			} else if (item.phoneNo.indexOf(searchStr) > -1) {
				searchContactList.add(item);
			}
		}

		return true;

	}
	
	/**
	 * Returns null when the current mode's adapter has not been created yet, which the click
	 * handler treats like a DEFAULT item. The full list reads rows via getItem, while the letter
	 * and search adapters map positions through their own getShowItem.
	 */
	FriendShowInfos.ShowInfoItem getShowItem(int position) {

		if (mShowMode == eFriendShowMode.MODE_SHOW_VIEW
				&& mFriendsShowListAdapter != null) {
			return (FriendShowInfos.ShowInfoItem) mFriendsShowListAdapter
					.getItem(position);
		} else if (mShowMode == eFriendShowMode.MODE_SHOW_CHARLIST
				&& mFriendsShowCharListAdapter != null) {
			return (FriendShowInfos.ShowInfoItem) mFriendsShowCharListAdapter
					.getShowItem(position);
		} else if (mShowMode == eFriendShowMode.MODE_SHOW_SEARCH
				&& mFriendsShowSearchListAdapter != null) {
			return (FriendShowInfos.ShowInfoItem) mFriendsShowSearchListAdapter
					.getShowItem(position);
		}
		return null;
	}
	
}
