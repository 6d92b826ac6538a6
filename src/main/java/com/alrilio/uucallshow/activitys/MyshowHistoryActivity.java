/*
 * Lists the local user's past shows in a pull-to-refresh list backed by MyshowHistoryAdapter.
 * onCreate fetches the first batch through UServer. uListener's onGetmyShowHistory then tags each
 * item FROM_SERVER and posts a replace-and-redraw to sHandler. For pulls and load-more,
 * onHeadRefresh and onFooterRefresh claim the idle eLoadType and set startIndex, and
 * doInBackGround sends startIndex as the POS query value. callBackListData then uses eLoadType to
 * replace or append before marking the load idle again. mList is the one list shared by the set,
 * add and adapter-binding methods.
 */
package com.alrilio.uucallshow.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.adapter.MyshowHistoryAdapter;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.LatestShowsReponseJson;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.widget.LoadMoreListView;
import com.alrilio.uucallshow.widget.TotiPotentListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyshowHistoryActivity extends BaseActivity implements TotiPotentListView.ICommViewListener{

	private TotiPotentListView loadDataView = null;
	private LoadMoreListView loadMoreListView = null;

	final private String TAG = "MyshowHistoryActivity";
	/**
	 * Threshold for load-more: callBackListData turns on the footer loader only when a returned
	 * page has at least this many items, so a page of 6 enables it and a page of 5 leaves it as it
	 * was.
	 */
	final private int PAGESIZE = 6;


	private MyshowHistoryAdapter mHistoryAdapter;

	private ArrayList<FriendShowInfos.ShowInfoItem> mList;
	
	/**
	 * Which list load is in flight; LOAD_DATA_NULL means idle, and the refresh hooks only start a
	 * load from that state.
	 */
	static enum eLoadDataType{
		LOAD_DATA_FLASH,//刷新数据
		LOAD_DATA_MORE, //加载更多
		LOAD_DATA_NULL
	}
	private eLoadDataType eLoadType = eLoadDataType.LOAD_DATA_NULL;
	/**
	 * Offset sent as POS by doInBackGround: 0 for a head refresh, the current mList size for
	 * load-more.
	 */
	private int startIndex = 0;

	/**
	 * Of these callbacks only onGetmyShowHistory changes the screen; the others at most log and
	 * return a fixed value.
	 */
	private URequestListener uListener = new URequestListener(){
		@Override
		public boolean onUpdateContact(int result,
				ArrayList<String> listPHID, String OPR) {
			return true;
		}

		@Override
		public boolean onGetFriendshows(int result,
				ArrayList<FriendShowInfos.ShowInfoItem> listShowInfo) {
			Log.d(TAG, "onGetFriendshows size:"+listShowInfo.size());
			return true;
		}

		@Override
		public boolean onGetMyshow(int result, FriendShowInfos.ShowInfoItem showinfoItem) {
			return true;
		}

		@Override
		public boolean onUploadPicture(int result, int nType, String picUrl) {
			return false;
		}

		@Override
		public boolean onPostMyShow(int result, String loginIn) {
			return false;
		}

		@Override
		public boolean onGetvifycode(int result, String param) {
			return false;
		}

		@Override
		public boolean onRegisterUser(int result, String registerResult) {

			return false;
		}

		@Override
		public boolean onGetLatestShows(int result,
				ArrayList<FriendShowInfos.ShowInfoItem> listShowInfo) {

			Log.d(TAG, "onGetLatestShows,result:"+result);
			return false;
		}

		@Override
		public boolean onGetShowPicList(int result, ArrayList<String> showList) {
			return false;
		}

		@Override
		public boolean onGetUserAvatarList(int result, ArrayList<String> avatarList) {
			return false;
		}

		@Override
		public boolean onIncshowgoodnum(int result) {
			return false;
		}

		@Override
		public boolean onCollectshow(int result) {
			return false;
		}

		@Override
		public boolean onGetmyShowHistory(int result, ArrayList<FriendShowInfos.ShowInfoItem> listShowInfo) {
			Log.d(TAG, "onGetLatestShows,result:"+result);
			// Only result 0 is used; on any other result the shown list is left as it is.
			if(result == 0){
				for(int i=0;i < listShowInfo.size();i++)
				{
					FriendShowInfos.ShowInfoItem item = listShowInfo.get(i);
					item.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
					Log.d(TAG, "onGetLatestShows,i:"+i+",size:"+listShowInfo.size());
				}
				// The list and adapter changes go through sHandler, which was built with the
				// activity, so they run on that thread's looper whichever thread delivers this
				// callback.
				sHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, "onGetLatestShows,result 33");
						// The adapter is emptied, mList is replaced by the server list, then the
						// adapter is created or refreshed; on the first result notifyDataChanged
						// creates it because mList is now set.
						clearHistoryShows();
						setHistoryShows(listShowInfo);
						notifyDataChanged();
					}
				});
				return false;
			}
			return false;
		}
	};
	
	/**
	 * Used only to post runnables; any message sent to it is just logged.
	 */
	private Handler sHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Log.d(TAG, "handleMessage msg:"+msg.what);
			
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshowhistory);
		setBarInfo(this, "我的秀历史");
		loadDataView = (TotiPotentListView)findViewById(R.id.myshowhistory_list);
		loadDataView.setCommViewListener(this);
		// The view's own page size is set far above PAGESIZE, which this class uses separately to
		// decide on load-more.
		loadDataView.setPageSize(10000);
		loadMoreListView = loadDataView.getLoadMoreListView();
		loadDataView.setListViewDriver(0);
		loadDataView.setPullToreshareEnable(true);
		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "onclick:"+position);

			}
		});   
		// The first batch comes through UServer and uListener, not through doInBackGround.
		query_my_show_history_svr();
	}

	//查询我的秀历史
	private void query_my_show_history_svr(){
		UServer oUServer = new UServer();
		oUServer.get_myshowhistory(UUShowApplication.local_phoneId,uListener);
	}
	
	/**
	 * The first call with mList set builds the adapter over mList and binds it; later calls rebind
	 * the same adapter and tell it the data changed. With neither adapter nor list it does
	 * nothing.
	 */
	public void notifyDataChanged()
	{
		if(mHistoryAdapter == null && mList!= null){
			mHistoryAdapter = new MyshowHistoryAdapter(this,mList);
			Log.d(TAG, "notifyDataChanged new");
			loadMoreListView.setAdapter(mHistoryAdapter);
		}else if(mHistoryAdapter != null){
			Log.d(TAG, "notifyDataChanged 22");
			loadMoreListView.setAdapter(mHistoryAdapter);
			mHistoryAdapter.notifyDataSetChanged();
		}
	}  	

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		Log.i(TAG, "doInBackGround,CurrentPage:"+CurrentPage);
		List<Object> items = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
             // 新建 HttpGet 对象
             String req = "http://" + Constant.SERVER_ADDR + "/getmyshowhistory?PHID="+UUShowApplication.local_phoneId + "&POS="+startIndex;
             HttpGet request = new HttpGet(req);

             // 获取 HttpResponse 对象
             HttpResponse response = httpClient.execute(request);
             if (response.getStatusLine().getStatusCode() == 200)
             {
                 // 读取服务器返回过来的json字符串数据
                 String strJsonResponse = EntityUtils.toString(response.getEntity());
                 Log.i(TAG,"get_latestshows "+req+" response: " + strJsonResponse);
                 
                 LatestShowsReponseJson resp = LatestShowsReponseJson.fromJson(strJsonResponse);
                 
              	 // The parsed items come back as plain Objects; callBackListData casts each one to
              	 // ShowInfoItem.
              	 items = resp.GetFriendShowInfoObjects();
             }else{
                 Log.i(TAG,"get_latestshows "+req+" responseCode: " + response.getStatusLine().getStatusCode());
             }
             
         } catch (Exception ex) { ex.printStackTrace(); }
         finally {
             // 释放连接
             httpClient.getConnectionManager().shutdown();
         }
        return items;
	}
	
    /**
     * Keeps the caller's list itself as mList, so later appends in addHistoryShows go into that
     * same list object.
     */
    public void setHistoryShows(ArrayList<FriendShowInfos.ShowInfoItem> list)
    {
    	Log.d(TAG, "setLatestShows: size:"+list.size());
        mList = list;
        if(mHistoryAdapter != null)
        	mHistoryAdapter.setList(mList);
    }
    
    /**
     * Copies the untyped page into a new typed list; each element must be a ShowInfoItem or the
     * cast throws ClassCastException.
     */
    public void setHistoryShows(List<Object> list)
    {
    	ArrayList<FriendShowInfos.ShowInfoItem> arrlist = new ArrayList<FriendShowInfos.ShowInfoItem>();
    	for(int i=0;i< list.size();i++)
    		arrlist.add((FriendShowInfos.ShowInfoItem)list.get(i));
    	Log.d(TAG, "setLatestShows2: size:"+list.size());
        mList = arrlist;
        if(mHistoryAdapter != null)
        	mHistoryAdapter.setList(arrlist);
    }
    
    /**
     * Appends to mList in place and hands the same list back to the adapter; mList must already be
     * set, or the first add throws NullPointerException.
     */
    public void addHistoryShows(List<Object> list)
    {
        for(int i=0;i< list.size();i++)
        	{
        		mList.add((FriendShowInfos.ShowInfoItem)list.get(i));
        	}
    	Log.d(TAG, "addLatestShows: size:"+list.size());
        if(mHistoryAdapter != null)
        	mHistoryAdapter.setList(mList);
    }    
    
    /**
     * Clears only the adapter's contents. mList is replaced by the setHistoryShows call that
     * follows.
     */
    public void clearHistoryShows()
    {
    	Log.d(TAG, "clearLatestShow");
     	if(mHistoryAdapter != null)
    		mHistoryAdapter.clearAll();
    }    
	
	@Override
	public void callBackListData(final List<Object> list) {
	    Log.d(TAG, "callBackListData thread22 id:"+Thread.currentThread().getId());
		
		// A null list (failed fetch) leaves the shown data untouched and ends the load, so a later
		// pull or load-more can run.
		if(list == null)
		{
			Log.d(TAG, "callBackListData list==null");
			eLoadType = eLoadDataType.LOAD_DATA_NULL;
			return;
		}
		
		if(eLoadType == eLoadDataType.LOAD_DATA_FLASH){
			sHandler.post(new Runnable(){
				@Override
				public void run() {
					clearHistoryShows();
					setHistoryShows(list);
					notifyDataChanged();
				}
			});
			// Each item gets the same FROM_SERVER tag that the UServer path applies.
			for(int i=0;i < list.size();i++)
			{
				FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)list.get(i);
				item.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
				Log.d(TAG, "callBackListData,i:"+i+",size:"+list.size());
			}
		}else{
			sHandler.post(new Runnable(){
				@Override
				public void run() {
					addHistoryShows(list);
					notifyDataChanged();
				}
			});
			for(int i=0;i < list.size();i++)
			{
				FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)list.get(i);
				item.edataType = FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
				Log.d(TAG, "callBackListData,i:"+i+",size:"+list.size());
			}
		}
		// Load-more is only ever switched on here, never off.
		if(list.size()>= PAGESIZE){
			loadDataView.setPullTpFootViewLoadMoreDataEnbale(true);
		}
		// Back to idle, so the next head or footer refresh is accepted.
		eLoadType = eLoadDataType.LOAD_DATA_NULL;
	}

	@Override
	public boolean onHeadRefresh() {
		Log.d(TAG, "onHeadRefresh,eLoadType:"+eLoadType);
		if(eLoadType == eLoadDataType.LOAD_DATA_NULL){
			eLoadType = eLoadDataType.LOAD_DATA_FLASH;
			startIndex = 0;
			return true;
		}
		return false;
	}

	@Override
	public boolean onFooterRefresh() {
		Log.d(TAG, "onFooterRefresh,eLoadType:"+eLoadType);
		if(eLoadType != eLoadDataType.LOAD_DATA_NULL)
			return false;
		eLoadType = eLoadDataType.LOAD_DATA_MORE;
		// The next page starts after what is shown: with 6 items in mList, POS becomes 6. mList
		// must have been set by an earlier load.
		startIndex = mList.size();
		return true;
	}

}
