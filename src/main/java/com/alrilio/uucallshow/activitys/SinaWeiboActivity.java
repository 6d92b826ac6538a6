/*
 * Shows the signed-in account's Weibo friends as an avatar list while paging through them, then
 * matches their nicknames to phone contacts and saves the avatars as show info. onCreate reads the
 * stored token and asks for the first page. Each reply goes to mFriendsListener, which adds the
 * friends to the adapter and to the AvatarListKeeper singleton, updates the progress views and
 * asks for the next page. The finish button sets the stop flag or runs finishLoading.
 * finishLoading reads the collected avatars back from AvatarListKeeper and then returns to
 * MainActivity.
 */
package com.alrilio.uucallshow.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.utils.LogUtil;
import com.alrilio.uucallshow.AccessTokenKeeper;
import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.SinaWeiboUserInfos;
import com.alrilio.uucallshow.adapter.AvatarListAdapter;
import com.alrilio.uucallshow.model.AvatarListKeeper;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.widget.LoadingProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SinaWeiboActivity extends BaseActivity{
	private static  String TAG = "WeiboActivity";
	private FriendshipsAPI mFriendshipsAPI;
	private UsersAPI mUsersAPI;
	private AvatarListAdapter		mAvatarListAdapter;
	private Oauth2AccessToken mAccessToken;
	private static final int REQUEST_AVATAR_COUNT = 10;
	private ListView mListview;
	/**
	 * Filled from the "loadpos" intent extra and may be null. The value "seeting" makes
	 * finishLoading only fill empty avatars of existing entries; any other value builds new
	 * entries.
	 */
	private String strLoadPos = "";
	private LoadingProgressBar mLoadingProgressBar;
	private ImageView	m_finishButton;
	/**
	 * Set by a finish tap during loading. Checked after each reply so that no further page is
	 * requested.
	 */
	private boolean 	m_bStopLoad = false;
	/**
	 * Set when a reply shows every friend has been fetched. Makes notifyDataChanged show 100% and
	 * makes the next finish tap import.
	 */
	private boolean		m_bFinish = false;
	/**
	 * Percent of friends paged through, from 0 to 100.
	 */
	private int			m_loadingProgress = 0;
	private String strOpenId, strOpenKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setBarTitle("导入微博头像");
		setLeftButtonEnable();
		
		Intent intent	= getIntent();
		strLoadPos		= intent.getStringExtra("loadpos");
		
		setContentView(R.layout.activit_weibo);
		
		mListview		= (ListView) findViewById(R.id.avatar_list);
		mLoadingProgressBar = (LoadingProgressBar) findViewById(R.id.loading_progress_bar);
		
		// The token's uid is later parsed as a long, so a non-numeric uid makes getWeiAvatar throw
		// NumberFormatException.
		mAccessToken 	= AccessTokenKeeper.readAccessToken(this);
		mUsersAPI = new UsersAPI(mAccessToken);
		mFriendshipsAPI = new FriendshipsAPI(mAccessToken);
		// On this first call the adapter is still null, so the call only creates and binds it. It
		// does not touch m_finishButton, which is assigned further down.
		notifyDataChanged();
		// Paging starts at cursor 0. Each page is requested only from the previous page's reply,
		// so requests never overlap.
		getWeiAvatar(0);
		
		m_finishButton	= (ImageView) findViewById(R.id.button_finish);
		m_finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while loading stops further paging and leaves without importing, as the
				// QQ import does; once loading has finished, a tap imports what was collected.
				if(!m_bFinish){
					m_finishButton.setImageResource(R.drawable.loading_finish);
					m_bStopLoad		= true;
					finishLoading(m_bStopLoad);
				}else{
					finishLoading(m_bStopLoad);
				}
				
			}
		});
	}

	/**
	 * Requests one page of REQUEST_AVATAR_COUNT friends starting at startIndex; the reply arrives
	 * in mFriendsListener, which chains the next page.
	 */
	private void getWeiAvatar(int startIndex){
		Log.d(TAG,"getWeiAvatar start,startIndex:"+startIndex);
		long uid = Long.parseLong(mAccessToken.getUid());
		mFriendshipsAPI.friends(uid, REQUEST_AVATAR_COUNT, startIndex, true, mFriendsListener);
	}
	private void notifyDataChanged(){
		if(mAvatarListAdapter != null){
			// Once loading is finished the percent is forced to 100, even if the last cursor-based
			// value was lower.
			if(m_bFinish){
				m_loadingProgress = 100;
				m_finishButton.setImageResource(R.drawable.loading_finish);
			}
			TextView loadingTitle = (TextView) findViewById(R.id.loading_title);
			String text = "正在匹配头像.."+m_loadingProgress+"%";
			loadingTitle.setText(text);
			TextView loadingTitle2 = (TextView) findViewById(R.id.loading_title2);
			text = "正在导入好友头像，已导入"+mAvatarListAdapter.getCount()+"个";
			loadingTitle2.setText(text);
			mLoadingProgressBar.setData(m_loadingProgress);
		}
		if(mAvatarListAdapter == null){
			mAvatarListAdapter = new AvatarListAdapter(this);
			Log.d(TAG,"notifyDataChanged new");
			mListview.setAdapter(mAvatarListAdapter);
		}else{
			Log.d(TAG,"notifyDataChanged new");
			mAvatarListAdapter.notifyDataSetChanged();
		}
	}
	private RequestListener mFriendsListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response adds nothing and requests no next page, so paging ends there.
			if (!TextUtils.isEmpty(response)) {
				SinaWeiboUserInfos objSinaWeiboUserInfos		= new SinaWeiboUserInfos();
				objSinaWeiboUserInfos.decodeJson(response);
				Log.d(TAG,"user info,:nextstartpos:"+objSinaWeiboUserInfos.nextstartpos+",total:"+objSinaWeiboUserInfos.total_number);
				for(int i =0 ;i<objSinaWeiboUserInfos.userInfoList.size();i++){
					SinaWeiboUserInfos.SinaWeiboUserItem item = (SinaWeiboUserInfos.SinaWeiboUserItem) objSinaWeiboUserInfos.userInfoList.get(i);
					// Each friend goes to two places: the adapter for display, and
					// AvatarListKeeper, which finishLoading later reads for name matching.
					mAvatarListAdapter.addAvatarInfo(item.https_head, item.nick);
				    
					AvatarListKeeper.instance().addAvatarInfo(item.https_head, item.nick);
				}
				Log.d(TAG,"onGetWeiboAvatar nextstartpos:"+objSinaWeiboUserInfos.nextstartpos
						+",total_number:"+objSinaWeiboUserInfos.total_number);
				// Loading is finished when the next cursor reaches the total, or when at least
				// total avatars have been collected. Example: nextstartpos 50 with total_number 50
				// ends loading.
				if(objSinaWeiboUserInfos.nextstartpos >= objSinaWeiboUserInfos.total_number || mAvatarListAdapter.getCount() >= objSinaWeiboUserInfos.total_number ){
					Log.d(TAG,"onGetWeiboAvatar finishi");
					m_bFinish = true;
				}
				// no friends at all counts as fully loaded
				m_loadingProgress = objSinaWeiboUserInfos.total_number > 0
						? (objSinaWeiboUserInfos.nextstartpos*100)/objSinaWeiboUserInfos.total_number : 100;
				notifyDataChanged();
				// The stop check comes after the views are updated, so the page that just arrived
				// is still shown.
				if(m_bStopLoad){
					Log.d(TAG,"onGetWeiboAvatar user stop");
					return;
				}
				if(objSinaWeiboUserInfos.nextstartpos < objSinaWeiboUserInfos.total_number){
					getWeiAvatar(objSinaWeiboUserInfos.nextstartpos);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// No retry and no next page is requested, so after an error loading stays unfinished
			// until the user taps finish.
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(SinaWeiboActivity.this, info.toString(), Toast.LENGTH_LONG).show();
		}
	};
	//将头像信息与联系人相对应，并保存下来
	@SuppressLint("NewApi")
	private boolean finishLoading(boolean cancelLoading){
		
		// A contact is matched to a friend only when the contact name equals the friend's nickname
		// exactly.
		if(cancelLoading == false){
			List<ContactUtil.ContactDao> contactList = ContactUtil.getContactListNew(this);
			List<FriendShowInfos.ShowInfoItem> friendShowList = new ArrayList<FriendShowInfos.ShowInfoItem>(128);
			
			// Only entries that have no avatar get one, so existing avatars are kept. The entry
			// looked up by phone number is used directly, so every contact number is expected to
			// have one.
			if("seeting".equals(strLoadPos)){//从设置页面中点击过来的，只修改头像
				for(int i=0;i<contactList.size();i++){
					ContactUtil.ContactDao contactitem	= contactList.get(i);
					String name			= contactitem.name;
					for(int j=0;j<AvatarListKeeper.instance().getCount();j++){
						AvatarListKeeper.AvatarInfo info = AvatarListKeeper.instance().getAt(j);
						if(info.strName.equals(name)){
							FriendShowInfos.ShowInfoItem infoitem = FriendShowListKeeper.instance().mfriendShowInfos.getItem(contactitem.phoneNo);
							if(infoitem.useravatar == null || infoitem.useravatar.isEmpty()){		
								infoitem.useravatar = info.strUrl;
								Log.d(TAG,"add showinfo  name has head:"+infoitem.strName+",strHeadUrl:"+infoitem.useravatar);
								FriendShowListKeeper.instance().mfriendShowInfos.update(infoitem);
							}
						}
					}
					
				}
			
			}else{
				// Every contact gets a fresh entry with an empty avatar and the default show text.
				// When several nicknames match, the last match sets the avatar.
				for(int i=0;i<contactList.size();i++){
					ContactUtil.ContactDao contactitem	= contactList.get(i);
					FriendShowInfos.ShowInfoItem infoitem = new FriendShowInfos.ShowInfoItem();
					infoitem.phoneid = contactitem.phoneNo;
					String name			= contactitem.name;
					infoitem.useravatar = "";
					infoitem.strName = name;
					infoitem.showvoice = "这是我的秀语";
					for(int j=0;j<AvatarListKeeper.instance().getCount();j++){
						AvatarListKeeper.AvatarInfo info = AvatarListKeeper.instance().getAt(j);
						if(info.strName.equals(name)){		
							infoitem.useravatar = info.strUrl;
							Log.d(TAG,"add showinfo  name has head:"+infoitem.strName+",strHeadUrl:"+infoitem.useravatar);
							FriendShowListKeeper.instance().mfriendShowInfos.AddFriendShowInfo(infoitem);
						}
					}
					friendShowList.add(infoitem);
				}
			}
			// Stores every entry built in the non-"seeting" branch, matched or not.
			for(int i=0;i<friendShowList.size();i++){
				FriendShowInfos.ShowInfoItem infoitem = friendShowList.get(i);
				FriendShowListKeeper.instance().mfriendShowInfos.AddFriendShowInfo(infoitem);
			}
			
			// Both branches go back to MainActivity and close this screen. The returned flag tells
			// whether the import ran; the click handler ignores it.
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;	
		}else{
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			return false;	
		}
	
	}
}
