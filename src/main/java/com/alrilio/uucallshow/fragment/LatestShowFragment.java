/*
 * Shows the latest shows fetched from a server in a pull-to-refresh list that can load more pages,
 * and saves each fetched item to SQLite. The list view calls onHeadRefresh or onFooterRefresh to
 * claim a load, then doInBackGround to fetch, then callBackListData with the result. eLoadType
 * lets only one load run at a time, and startIndex carries the position from the refresh call to
 * the request. List changes are posted through sHandler, and notifyDataChanged builds the adapter
 * over mList only when it is first needed.
 */
package com.alrilio.uucallshow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.adapter.LatestShowListAdapter;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.LatestShowsReponseJson;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.widget.LoadMoreListView;
import com.alrilio.uucallshow.widget.TotiPotentListView;
import com.cyvolio.cloud.dbManager.SqliteDBManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LatestShowFragment extends Fragment implements TotiPotentListView.ICommViewListener{
	private static final String TAG = "LatestShowFragment";
	private LatestShowListAdapter mLatestShowListAdapter;
	private ArrayList<FriendShowInfos.ShowInfoItem> mList;
	private SqliteDBManager sqliteDBManager = null;
	private TotiPotentListView loadDataView = null;
	private LoadMoreListView loadMoreListView = null;
	/**
	 * Threshold for turning on footer loading once a page arrives.
	 */
	private final int PAGESIZE = 6;
	private Context mContext = null; 
	/**
	 * Static, so the count is shared by every instance of this fragment in the process; onResume
	 * refreshes the list only while it is below 2, that is on the first two resumes.
	 */
	static int has_show_count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	public LatestShowFragment(){
	}
	public void setBarInfo(View view,final String title){

		TextView textviewtitle = (TextView)view.findViewById(R.id.base_title);  
		textviewtitle.setText(title);
	}
	@SuppressLint("ValidFragment")  
	public static LatestShowFragment newInstance(String title){
		Log.i(TAG,"newInstance");
		LatestShowFragment fragment = new LatestShowFragment();  
		
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		View mView = inflater.inflate(R.layout.fragment_latestshow, null);		
		LatestShowFragment.this.setBarInfo(mView,"最新秀");
		
		sqliteDBManager = new SqliteDBManager(getActivity());
		loadDataView = (TotiPotentListView) mView.findViewById(R.id.latestshow_list);
		loadDataView.setCommViewListener(this);
		loadDataView.setPageSize(10000);
		loadMoreListView = loadDataView.getLoadMoreListView();
		loadDataView.setListViewDriver(0);
		loadDataView.setPullToreshareEnable(true);
		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG,"onclick:" + position);
			}
		        
		 });
		return mView;
	}
	@Override
    public void onResume(){
		Log.i(TAG,"onResume");
		super.onResume();
		if(has_show_count < 2){
			LatestShowFragment.this.notifyDataChanged();
			has_show_count ++;
		}
	}
	@Override
    public void onPause(){
		Log.i(TAG,"onPause");
		super.onPause();
	}
	public void setLatestShows(ArrayList<FriendShowInfos.ShowInfoItem> list){
		Log.d(TAG,"setLatestShows: size:" + list.size());
		// Keeps the given list itself rather than a copy, so later addLatestShows calls append to
		// the caller's list.
		mList = list;
		if(mLatestShowListAdapter != null){
			mLatestShowListAdapter.setList(mList);
		}
	}
	public void setLatestShows(List<Object> list){
		// Casts each element into a fresh ShowInfoItem list; any element of another type throws
		// ClassCastException.
		ArrayList<FriendShowInfos.ShowInfoItem> arrlist = new ArrayList<FriendShowInfos.ShowInfoItem>();
		for(int i=0;i<list.size();i++){
			arrlist.add(((FriendShowInfos.ShowInfoItem)list.get(i)));
		}
		Log.d(TAG,"setLatestShows2: size:" + list.size());
		mList = arrlist;
		if(mLatestShowListAdapter != null){
			mLatestShowListAdapter.setList(arrlist);
		}
	}
	public void addLatestShows(List<Object> list){
		for(int i=0;i<list.size();i++){
			// Appends to mList, so setLatestShows must have run first; the adapter is then handed
			// the same grown list.
			mList.add(((FriendShowInfos.ShowInfoItem)list.get(i)));
		}
		Log.d(TAG,"addLatestShows: size:" + list.size());
		if(mLatestShowListAdapter != null){
			mLatestShowListAdapter.setList(mList);
		}
	}
	public void clearLatestShows(){
		Log.d(TAG,"clearLatestShow");
		// Only the adapter is cleared; mList stays until the following setLatestShows replaces it.
		if(mLatestShowListAdapter != null){
			mLatestShowListAdapter.clearAll();
		}
	}

	/**
	 * Builds the adapter on the first call that finds both mList and mContext set, otherwise
	 * re-attaches the existing adapter and asks it to redraw; with no adapter and no mList nothing
	 * happens, so an early onResume is a no-op until data arrives.
	 */
	public void notifyDataChanged(){
		if(mLatestShowListAdapter == null){
			if(mList != null){
				if(mContext != null){
					mLatestShowListAdapter = new LatestShowListAdapter(mContext,mList);
					Log.d(TAG,"notifyDataChanged new");
					loadMoreListView.setAdapter(mLatestShowListAdapter);	
				}
			}
		}
		else{
			Log.d(TAG,"notifyDataChanged 22");
			loadMoreListView.setAdapter(mLatestShowListAdapter);	
			mLatestShowListAdapter.notifyDataSetChanged();
		}
	}
	
	//begin load data
	private Handler sHandler = new Handler() {  
	    public void handleMessage(Message msg) {
	    	Log.d(TAG,"handleMessage msg:" + msg.what);
	     }  
	};
	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		Log.i(TAG,"doInBackGround,CurrentPage:" + CurrentPage);
		
		HttpResponse response;  
        HttpGet request;  
        DefaultHttpClient httpClient;  
        List<Object> items = null;
        httpClient = new DefaultHttpClient();
        try {  
            // The position comes from startIndex, set by onHeadRefresh or onFooterRefresh, while
            // CurrentPage is only logged; e.g. a footer refresh with 12 items shown sends POS=12.
            String req = "http://" + Constant.SERVER_ADDR + "/getlatestshow?PHID=" + UUShowApplication.local_phoneId + "&POS=" + startIndex;
            request = new HttpGet(req);  
            response = httpClient.execute(request);  
            // check result  
            if (response.getStatusLine().getStatusCode() == 200) {  
                String strJsonResponse = EntityUtils.toString(response.getEntity()); 
                Log.i(TAG,"get_latestshows " + req + " response: " + strJsonResponse);
	     		 LatestShowsReponseJson resp = LatestShowsReponseJson.fromJson(strJsonResponse);
                 items = resp.GetFriendShowInfoObjects();
            }
            else{
            	Log.i(TAG,"get_latestshows " + req + " responseCode: " + response.getStatusLine().getStatusCode());
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            // Runs on every path, so the client's connections are released after each fetch.
            httpClient.getConnectionManager().shutdown();
        }
        return items;
	}
	enum eLoadDataType{
		LOAD_DATA_FLASH,
		LOAD_DATA_MORE,
		LOAD_DATA_NULL
	}
	/**
	 * LOAD_DATA_NULL means idle; a refresh moves it to FLASH or MORE, and callBackListData returns
	 * it to NULL, even for a null list.
	 */
	private eLoadDataType eLoadType = eLoadDataType.LOAD_DATA_NULL;
	private int  startIndex = 0;

	@Override
	public void callBackListData(final List<Object> list) {
		Log.d(TAG, "callBackListData thread22 id:" + Thread.currentThread().getId());
		if(list == null){
			Log.d(TAG, "callBackListData list==null");
			eLoadType = eLoadDataType.LOAD_DATA_NULL;
			return;
		}
		// A head refresh replaces the shown list; any other load appends to it.
		if(eLoadType == eLoadDataType.LOAD_DATA_FLASH){
			sHandler.post(new Runnable() {				
				@Override
				public void run() {				
					LatestShowFragment.this.clearLatestShows();
					LatestShowFragment.this.setLatestShows(list);
					LatestShowFragment.this.notifyDataChanged();
				}
			});
			// Each item is marked as coming from the server and written to the database on the
			// calling thread, not inside the posted runnable.
			for(int i=0;i<list.size();i++){
				FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)list.get(i);
				item.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
				Log.d(TAG, "callBackListData,i:" + i + ",size:" + list.size());
				sqliteDBManager.updateOrinsert_latest_shows(item);
			}			
		}else{
			sHandler.post(new Runnable() {				
				@Override
				public void run() {
					LatestShowFragment.this.addLatestShows(list);
					LatestShowFragment.this.notifyDataChanged();
				}
			});
			for(int i=0;i<list.size();i++){
				FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)list.get(i);
				item.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
				Log.d(TAG, "callBackListData,i:" + i + ",size:" + list.size());
				sqliteDBManager.updateOrinsert_latest_shows(item);
			}		
		}
		// Only ever enables the footer: a page of 6 items turns it on, while a page of 5 leaves it
		// as it was.
		if(list.size() >= PAGESIZE){
			loadDataView.setPullTpFootViewLoadMoreDataEnbale(true);
		}
		eLoadType = eLoadDataType.LOAD_DATA_NULL;
	}
	
	@Override
	public boolean onHeadRefresh() {
		boolean result = false;
		Log.d(TAG, "onHeadRefresh,eLoadType:" + eLoadType);
		// Returns false while another load is in progress; otherwise the next request starts at
		// position 0.
		if(eLoadType == eLoadDataType.LOAD_DATA_NULL){
			eLoadType = eLoadDataType.LOAD_DATA_FLASH;
			startIndex = 0;
			result = true;
		}
		return result ;
	}
	@Override
	public boolean onFooterRefresh() {
		Log.d(TAG, "onFooterRefresh,eLoadType:" + eLoadType);
		if(eLoadType != eLoadDataType.LOAD_DATA_NULL)
			return false;
		eLoadType = eLoadDataType.LOAD_DATA_MORE;
		// The next page starts after the items already held, so mList must already be set; e.g. 6
		// items give startIndex 6.
		startIndex = mList.size();
		return true;
	}
}
