package com.alrilio.uucallshow.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.fragment.FriendsShowFragment;
import com.alrilio.uucallshow.fragment.LatestShowFragment;
import com.alrilio.uucallshow.fragment.MyShowFragment;
import com.alrilio.uucallshow.fragment.SettingFragment;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.widget.TouchViewPager;
import com.cyvolio.cloud.dbManager.SqliteDBManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	private final String TAG="MainActivity";
	FriendsShowFragment friendsShowFragment;
	MyShowFragment myShowFragment;
	LatestShowFragment latestShowFragment;
	SettingFragment settingFragment;
	TouchViewPager pager = null;
	SqliteDBManager sqliteDBManager;
	/**
	 * Static, so contact sync runs once per process rather than once per activity instance; it
	 * resets only when the process dies.
	 */
	static int update_contact=0;
	private String localPhoneid=UUShowApplication.local_phoneId;
	FragmentPagerAdapter adapter = null  ;
	private final int TAB_INDEX_FRIENDSHOW =0;
	private final int TAB_INDEX_MYSHOW =1;
	private final int TAB_INDEX_LATESTSHOW =2;
	private final int TAB_INDEX_SETTING =3;
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage msg:" + msg.what);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localPhoneid = UUShowApplication.local_phoneId;
		UUShowApplication.myShowInfo.phoneid = localPhoneid;
		setContentView(R.layout.activity_main);
		adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager = (TouchViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
		// With a limit of 2 and 4 pages, the start page 2 keeps every other page alive, so
		// notifyDataChange can reach fragments that are not on screen.
		pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
		sqliteDBManager=new SqliteDBManager(this);
		// Sync must run before init_data so UUShowApplication.contactList is filled by the time
		// the fragments and queries use the contact list.
		if(0==update_contact)
		{
			updateContact();
			update_contact=1;
		}
		init_data();
		changeFragment(latestShowFragment);
		LinearLayout tab1Button = (LinearLayout) findViewById(R.id.tab1);
		tab1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				Log.d(TAG,"onclick tab 1");
				pager.setCurrentItem(TAB_INDEX_FRIENDSHOW);
				v.requestFocus();
				setFocusView(TAB_INDEX_FRIENDSHOW);
			}

		});

		LinearLayout tab2Button = (LinearLayout) findViewById(R.id.tab2);
		tab2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onclick tab 2");
				pager.setCurrentItem(TAB_INDEX_MYSHOW);
				v.requestFocus();
				setFocusView(TAB_INDEX_MYSHOW);
			}

		});

		LinearLayout tab3Button = (LinearLayout) findViewById(R.id.tab3);
		tab3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onclick tab 3");
				pager.setCurrentItem(TAB_INDEX_LATESTSHOW);
				v.requestFocus();
				setFocusView(TAB_INDEX_LATESTSHOW);
			}

		});

		LinearLayout tab4Button = (LinearLayout) findViewById(R.id.tab4);
		tab4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onclick tab 4");
				pager.setCurrentItem(TAB_INDEX_SETTING);
				v.requestFocus();
				setFocusView(TAB_INDEX_SETTING);
			}

		});


		TabHost tabhost = (TabHost) findViewById(R.id.tabhost) ;
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				Log.d(TAG, "onTabChanged tab :" + s);
			}
		});

		// Page 2 (latest shows) is the start tab, so the tab icons are set to match.
		pager.setCurrentItem(TAB_INDEX_LATESTSHOW);
		setFocusView(TAB_INDEX_LATESTSHOW);


	}

	/**
	 * tabIndex must be 0 to 3; a value outside that range throws on arrTabID.
	 */
	public void setFocusView(int tabIndex) {
		int[] arrID = {R.id.tab1_img, R.id.tab2_img, R.id.tab3_img, R.id.tab4_img};
		int[] arrTabID = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
		int[] arrImgID = {R.drawable.tab1_normal, R.drawable.tab2_normal, R.drawable.tab3_normal, R.drawable.tab4_normal};
		int[] arrImgSelID = {R.drawable.tab1_selected, R.drawable.tab2_selected, R.drawable.tab3_selected, R.drawable.tab4_selected};

		for(int i=0; i<arrID.length; i++) {
			ImageView tabView = (ImageView) findViewById(arrID[i]);
			if(tabIndex == i) {
				tabView.setImageResource(arrImgSelID[i]);
			} else {
				tabView.setImageResource(arrImgID[i]);
			}
		}

		LinearLayout tabLinearLayout = (LinearLayout) findViewById(arrTabID[tabIndex]);
		if(tabLinearLayout != null) {
			tabLinearLayout.requestFocus();
		}
	}


	/**
	 * Fragments are built here, after the adapter was set in onCreate; the pager asks getItem for
	 * them only after onCreate returns, so the fields are filled by then. A recreated activity
	 * takes over the fragments restored under the pager's tags, which the pager shows without
	 * asking getItem. Local database results load before each matching server request so the tabs
	 * show cached data while the network call is pending.
	 */
	private void init_data()
	{
		friendsShowFragment = (FriendsShowFragment) restored(TAB_INDEX_FRIENDSHOW, FriendsShowFragment.newInstance("好友秀"));
		myShowFragment = (MyShowFragment) restored(TAB_INDEX_MYSHOW, MyShowFragment.newInstance("我的秀"));
		latestShowFragment = (LatestShowFragment) restored(TAB_INDEX_LATESTSHOW, LatestShowFragment.newInstance("最新秀"));
		settingFragment = (SettingFragment) restored(TAB_INDEX_SETTING, SettingFragment.newInstance("设置"));
		init_show();
		query_show_db();
		query_show_svr();
		query_show_db_myshow();
		query_show_svr_myshow();
		query_latest_show_db();
		query_latest_show_svr();
	}
	private Fragment restored(int position, Fragment created)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment != null ? fragment : created;
	}
	private void init_show()
	{
		Log.d(TAG,"init_show");
		// The shared keeper outlives the activity, so contacts are seeded only when it is empty; a
		// recreated activity reuses the list it already holds.
		if(FriendShowListKeeper.instance().mfriendShowInfos.GetCount()<=0)
		{
			List<ContactUtil.ContactDao> contactList=ContactUtil.getContactListNew(this);
			for(int i=0;i<contactList.size();i++)
			{
				ContactUtil.ContactDao contactitem=contactList.get(i);
				FriendShowInfos.ShowInfoItem infoitem =new FriendShowInfos.ShowInfoItem();
				infoitem.phoneid=contactitem.phoneNo;
				if(infoitem.phoneid.equals("13000000000"))
				{
					Log.d(TAG,"find 13000000000 int contactList");
				}
				infoitem.edataType= FriendShowInfos.ShowInfoItem.EDATATYPE.DEFAULT;
				String name=contactitem.name;
				infoitem.useravatar="";
				infoitem.strName=name;
				infoitem.showvoice="这是我的秀语";
				FriendShowListKeeper.instance().mfriendShowInfos.AddFriendShowInfo(infoitem);
			}
			Log.d(TAG, "init_show,size:" + FriendShowListKeeper.instance().mfriendShowInfos.GetCount());
		}
		else
		{
			Log.d(TAG, "init_show has load contactList");
		}
	}
	private void query_show_db_myshow()
	{
		FriendShowInfos.ShowInfoItem myShowInfoDb=sqliteDBManager.get_My_shows(localPhoneid);
		if(myShowInfoDb!=null)
		{
			UUShowApplication.myShowInfo=myShowInfoDb;
		}
		myShowFragment.notifyDataChanged();
		Log.d(TAG, "query_show_db_myshow");
	}
	private void query_show_db()
	{
		// Database rows are merged into the contact-seeded list through update and tagged FROM_DB,
		// then the whole list is re-sorted.
		ArrayList<FriendShowInfos.ShowInfoItem> dbitems=sqliteDBManager.get_Friend_shows();
		for(int i=0;i<dbitems.size();i++)
		{
			FriendShowInfos.ShowInfoItem item=dbitems.get(i);
			item.edataType= FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_DB;
			FriendShowListKeeper.instance().mfriendShowInfos.update(item);
		}
		FriendShowListKeeper.instance().mfriendShowInfos.sortFriendShow();
		Log.d(TAG, "query_show_db,size:"+dbitems.size());
	}
	private void query_show_svr_myshow()
	{
		UServer oUServer=new UServer();
		oUServer.get_myshow(UUShowApplication.local_phoneId,uListener);
	}
	private void query_show_svr()
	{
		UServer oUServer=new UServer();
		oUServer.get_friendshows(UUShowApplication.local_phoneId,uListener);
	}
	private void query_latest_show_db()
	{
		ArrayList<FriendShowInfos.ShowInfoItem> dbitems=sqliteDBManager.get_latest_shows();
		latestShowFragment.setLatestShows(dbitems);
		Log.d(TAG, "query_latest_show_db,size:" + dbitems.size());
	}
	private void query_latest_show_svr()
	{
		UServer oUServer=new UServer();
		oUServer.get_latestshows(UUShowApplication.local_phoneId,uListener);
	}
	/**
	 * Diffs the phone's contacts against the numbers saved in the database. For example, contacts
	 * {A,B,C} and saved {B,D} give addList {A,C} and delList {D}. Both scans are nested loops, so
	 * the cost grows with contacts times saved numbers.
	 */
	private void updateContact()
	{
		List<ContactUtil.ContactDao> contactList=ContactUtil.getContactListNew(this);
		UUShowApplication.contactList=contactList;
		ArrayList<String> saveContact=sqliteDBManager.query_friend_phone();
		Log.d(TAG,"updateContact,contact size:"+contactList.size()+",db contact size:"+saveContact.size());
		//build add phoneid list
		ArrayList<String> addList=new ArrayList<String>();
		for(int i=0;i<contactList.size();i++)
		{
			String strPhoneid=contactList.get(i).phoneNo;
			boolean find=false;
			for(int j=0;j<saveContact.size();j++)
			{
				if(strPhoneid.equals(saveContact.get(j)))
				{
					find=true;
					break;
				}
			}
			if(!find)
			{
				addList.add(strPhoneid);
			}
		}
		//build remove phoneid list
		ArrayList<String> delList=new ArrayList<String>();
		for(int i=0;i<saveContact.size();i++)
		{
			String strPhoneid=saveContact.get(i);
			boolean find=false;
			for(int j=0;j<contactList.size();j++)
			{
				String strPhoneid2=contactList.get(j).phoneNo;
				if(strPhoneid.equals(strPhoneid2))
				{
					find=true;
					break;
				}
			}
			if(!find)
			{
				delList.add(strPhoneid);
			}
		}
		Log.d(TAG,"updateContact,add size:"+addList.size()+",del size:"+delList.size());
		// Each nonempty list is sent as its own request; the database changes only in the listener
		// after the server replies.
		if(addList.size()>0)
		{
			UServer oUServer=new UServer();
			oUServer.updateContact(UUShowApplication.local_phoneId,addList,"update",uListener);
		}
		if(delList.size()>0)
		{
			UServer oUServer=new UServer();
			oUServer.updateContact(UUShowApplication.local_phoneId,delList,"remove",uListener);
		}
	}
	private void notifyDataChange(int type)
	{
		if(friendsShowFragment!=null&&type==TAB_INDEX_FRIENDSHOW)
		{
			friendsShowFragment.notifyDataChanged();
		}
		if(myShowFragment!=null&&type==TAB_INDEX_MYSHOW)
		{
			myShowFragment.notifyDataChanged();
		}
		if(latestShowFragment!=null&&type==TAB_INDEX_LATESTSHOW)
		{
			latestShowFragment.notifyDataChanged();
		}
	}
	private void load_show()
	{
		ContactUtil.getContactListNew(this);
	}
	private Fragment lastFragment;

	/**
	 * The transaction skips itself when f is already current. f is shown only once added; a
	 * fragment not yet added is left to the pager.
	 */
	private synchronized void changeFragment(Fragment f) {
		if (lastFragment != f) {
			Log.d(TAG, "fun f=" + f + " lastfragment=" + lastFragment);
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (lastFragment != null) {
				if (lastFragment != f) {
					mFragmentTransaction.hide(lastFragment);
				}
			}

			if (f.isAdded()) {
				mFragmentTransaction.show(f);
			}
			// commitAllowingStateLoss lets this run even after state was saved, at the cost of
			// losing the change if the activity is restored.
			mFragmentTransaction.commitAllowingStateLoss();
			lastFragment = f;
		}
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (settingFragment!=null) {
			settingFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Positions 0 to 3 match the TAB_INDEX constants and the tab1 to tab4 views; any other
	 * position returns null, and getCount keeps it at 4.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case TAB_INDEX_FRIENDSHOW:
					fragment = friendsShowFragment;
					break;
				case TAB_INDEX_MYSHOW:
					fragment = myShowFragment;
					break;
				case TAB_INDEX_LATESTSHOW:
					fragment = latestShowFragment;
					break;
				case TAB_INDEX_SETTING:
					fragment = settingFragment;
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "测试";
		}
		@Override
		public int getCount() {
			return 4;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			setFocusView(position);
		}
	}
	private URequestListener uListener=new URequestListener()
	{

		@Override
		public boolean onGetvifycode(int nresult, String strMsg) {
			return false;
		}

		@Override
		public boolean onRegisterUser(int nresult, String strMsg) {
			return false;
		}

		// Compares operate by reference with ==, so a match depends on the listener getting back
		// the same string instance that updateContact passed in; an equal but distinct string
		// matches neither branch and leaves the local table unchanged.
		@Override
		public boolean onUpdateContact(int nresult, ArrayList<String> strMsg,String operate) {
			// Only a successful call (nresult 0) touches the database, so a failed add leaves
			// those numbers absent from the local list and they are offered again on the next
			// process start.
			if(nresult==0&&operate=="update")
			{
				sqliteDBManager.insert_friend_phone(strMsg);
			}
			else if(nresult==0&&operate=="remove")
			{
				sqliteDBManager.delete_friend_phone(strMsg);
			}
			return true;
		}
		// Listener callbacks may arrive off the UI thread, so list and database work is done here
		// and UI refresh is posted to sHandler, which is bound to the main looper because it is
		// created with the activity.
		@Override
		public boolean onGetFriendshows(int nresult,
				ArrayList<FriendShowInfos.ShowInfoItem> strMsg) {
				// No check on nresult here: items are merged even when the request fails, and
				// strMsg must not be null.
				Log.d(TAG,"onGetFriendshows size:"+strMsg.size());

				for(int i=0;i<strMsg.size();i++)
				{
					FriendShowInfos.ShowInfoItem item=strMsg.get(i);
					item.edataType= FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
					FriendShowListKeeper.instance().mfriendShowInfos.update(item);
					// Each item is tagged FROM_SERVER before it goes into both the in-memory list
					// and the database, so server data overrides database entries for the same
					// number.
					sqliteDBManager.updateOrinsert_Friend_shows(strMsg.get(i));
				}
			FriendShowListKeeper.instance().mfriendShowInfos.sortFriendShow();
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataChange(TAB_INDEX_FRIENDSHOW);
				}
			});

			return true;
		}

		@Override
		public boolean onGetShowPicList(int nresult,
				ArrayList<String> strMsg) {
			return false;
		}

		@Override
		public boolean onUploadPicture(int nresult,int nFileType,
				String strMsg) {
			return false;
		}

		@Override
		public boolean onGetmyShowHistory(int nresult,
				ArrayList<FriendShowInfos.ShowInfoItem> strMsg) {
			return false;
		}

		@Override
		public boolean onGetUserAvatarList(int nresult,
				ArrayList<String> strMsg) {
			return false;
		}

		@Override
		public boolean onGetMyshow(int result, FriendShowInfos.ShowInfoItem item) {
			Log.d(TAG,"onGetMyshow,result:"+result+",item"+item);
			if(result==0)
			{

				// The server copy replaces the local my-show object as a whole, including the
				// phoneid set in onCreate.
				UUShowApplication.myShowInfo=item;
				sqliteDBManager.updateOrinsert_Friend_shows(item);
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataChange(TAB_INDEX_MYSHOW);
					}
				});
			}
			return true;
		}

		@Override
		public boolean onPostMyShow(int nresult, String strMsg) {
			return false;
		}

		@Override
		public boolean onIncshowgoodnum(int nresult) {
			return false;
		}

		@Override
		public boolean onCollectshow(int nresult) {
			return false;
		}
		@Override
		public boolean onGetLatestShows(int nresult, final ArrayList<FriendShowInfos.ShowInfoItem> strMsg) {
			Log.d(TAG, "onGetLatestShows,result:" + nresult);
			if(nresult==0)
			{
				for(int i=0;i<strMsg.size();i++)
				{
					FriendShowInfos.ShowInfoItem item=strMsg.get(i);
					item.edataType= FriendShowInfos.ShowInfoItem.EDATATYPE.FROM_SERVER;
					Log.d(TAG, "onGetLatestShows,i:" + i + ",size:" + strMsg.size());
					sqliteDBManager.updateOrinsert_latest_shows(strMsg.get(i));
				}
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "onGetLatestShows,result 33");
						// The fragment is cleared and refilled on the main thread, so the list is
						// never seen half replaced.
						latestShowFragment.clearLatestShows();
						latestShowFragment.setLatestShows(strMsg);
						notifyDataChange(TAB_INDEX_LATESTSHOW);
					}
				});
				return false;
			}
			return false;
		}
	};

}
