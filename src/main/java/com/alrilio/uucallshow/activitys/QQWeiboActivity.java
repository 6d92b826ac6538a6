/*
 * Imports a user's Weibo friend avatars through the XLRegisterUtil library and writes them onto
 * local contacts. onCreate reads openid, openkey and loadpos from the intent, attaches mListener
 * and starts a thread that requests avatars from index 0. Each successful onGetWeiboAvatar stores
 * the page in the adapter and AvatarListKeeper and advances the progress display. It then requests
 * the next index until the finish or stop flag is set. The finish button either abandons the
 * import or, once loading has finished, calls finishLoading to match avatars to contacts by name
 * before opening MainActivity.
 */
package com.alrilio.uucallshow.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.common.register.XLRegisterListener;
import com.alrilio.common.register.XLRegisterUtil;
import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.adapter.AvatarListAdapter;
import com.alrilio.uucallshow.model.AvatarListKeeper;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.widget.LoadingProgressBar;

import java.util.ArrayList;
import java.util.List;

public class QQWeiboActivity extends BaseActivity {
	private static String TAG = "WeiboActivity";

	private static final int REQUEST_SET_AVATAR = 0x02;
	private ListView mListview;
	private LoadingProgressBar mLoadingProgressBar;
	private AvatarListAdapter mAvatarListAdapter;
	private String strOpenId;
	private String strOpenKey;
	/**
	 * Replaced by the loadpos extra in onCreate; finishLoading calls equals on it, so that extra
	 * must be present.
	 */
	private String strLoadPos="";
	/**
	 * Set by the finish button before loading ends; it stops further page requests, and that press
	 * abandons the import.
	 */
	private boolean m_bStopLoad = false;
	/**
	 * Set when a page reports a nonzero hasNext; it ends paging, shows 100%, and makes the next
	 * button press run the merge.
	 */
	private boolean m_bFinish = false;
	/**
	 * Shown percentage: +5 per page, held at 90 until loading finishes.
	 */
	private int m_loadingProgress = 0;
	private ImageView m_finishButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBarTitle("导入头像");
		setLeftButtonEnable();
		setContentView(R.layout.activit_weibo);
		mListview = (ListView) findViewById(R.id.avatar_list);
		mLoadingProgressBar = (LoadingProgressBar)findViewById(R.id.loading_progress_bar);

		Intent intent = getIntent();
		strOpenId = intent.getStringExtra("openid");
		strOpenKey = intent.getStringExtra("openkey");
		strLoadPos = intent.getStringExtra("loadpos");
		
		XLRegisterUtil.getInstance().init(getApplicationContext(), 26);
		XLRegisterUtil.getInstance().attachListener(mListener);
		// This first call only creates and binds the empty adapter; progress counts from the pages
		// that follow.
		notifyDataChanged();
		
        m_finishButton = (ImageView) findViewById(R.id.button_finish);
        m_finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before loading has finished, a press stops paging and leaves at once without
				// storing anything. After it has finished, finishLoading(m_bStopLoad) runs the
				// merge, since m_bStopLoad is false unless an earlier press set it.
				if( m_bFinish != true)
				{
					m_finishButton.setImageResource(R.drawable.loading_finish);
					m_bStopLoad = true;
					finishLoading(true);
				}else{
					finishLoading(m_bStopLoad);
				}
			}
		});
		
        (new Thread(new Runnable(){
			@Override
			public void run() {
				getWeiAvatar(0);
			}
        })).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The register library outlives this screen, so its listener is dropped here.
		XLRegisterUtil.getInstance().detachListener(mListener);
	}

	private void getWeiAvatar(int startIndex)
	{
		Log.d(TAG, "getWeiAvatar start,strOpenId:"+strOpenId);
		XLRegisterUtil.getInstance().sendGetUserAvatarTask(strOpenId, strOpenKey,startIndex);
	}
	private void notifyDataChanged() {
		// Example: the first page after setup shows 5%, the eighteenth 90%, and later pages stay
		// at 90% until m_bFinish makes it 100%.
		if(mAvatarListAdapter != null){
			m_loadingProgress+=5;
			if( m_loadingProgress > 90)
				m_loadingProgress = 90;
			if(m_bFinish == true)
			{
				m_loadingProgress = 100;
				m_finishButton.setImageResource(R.drawable.loading_finish);
			}
			TextView loadingTitle = (TextView)findViewById(R.id.loading_title);
			String text = "正在匹配头像.."+m_loadingProgress+"%";
			loadingTitle.setText(text);
			TextView loadingTitle2 = (TextView)findViewById(R.id.loading_title2);
			text = "正在导入好友头像，已导入"+mAvatarListAdapter.getCount()+"个";
			loadingTitle2.setText(text);
			mLoadingProgressBar.setData(m_loadingProgress);
		}

		if(mAvatarListAdapter == null){
			mAvatarListAdapter = new AvatarListAdapter(this);
			Log.d(TAG, "notifyDataChanged new");
			mListview.setAdapter(mAvatarListAdapter);
		}else{
			Log.d(TAG, "notifyDataChanged new");
			mAvatarListAdapter.notifyDataSetChanged();
		}
	}

	private XLRegisterListener mListener = new XLRegisterListener() {
		@Override
		public boolean onPhoneRegister(int result, String registerResult,
				int callbackId, int requestCode, String sessionID) {
			return false;
		}

		@Override
		public boolean onEmailRegister(int result, String registerResult,
				int callbackId, int requestCode, String sessionID) {
			return false;
		}

		@Override
		public boolean onSendMessage(int result, String sendMessageResult,
				int callbackId) {
			return false;
		}

		@Override
		public boolean onCheckNeedVerifyCode(int result,
				String checkNeedVerifyCodeResult, int callbackId,
				int requestCode) {
			return false;
		}

		@Override
		public boolean onGetVerifyCode(int result, String getVerifyCodeResult,
				int callbackId, byte[] picData, String verifyKey,
				String picSize, String picType, String picID) {
			return false;
		}

		@Override
		public boolean onCheckBind(int result, String checkBindResult,
				int callbackId, int bindFlag) {
			return false;
		}

		@Override
		public boolean onModifyPassWord(int result,
				String modifyPassWordResult, int callbackId) {
			return false;
		}

		@Override
		public boolean onGetWeiboAvatar(int result, List Url,
				List strMsg, int hasNext, int nextIndex) {
			if (result == 0) {
				Log.d(TAG, "onGetWeiboAvatar listUrl count:"+Url.size()+",hasNext:"+hasNext+",nextIndex:"+nextIndex);
				for (int i = 0; i < Url.size(); i++) {
					// "/100" is appended to each returned URL before storing, and each URL is
					// paired with the name at the same index of strMsg.
					String url = (String)Url.get(i)+"/100";
					mAvatarListAdapter.addAvatarInfo(url,(String)strMsg.get(i));
					AvatarListKeeper.instance().addAvatarInfo(url,(String)strMsg.get(i));
				}
				// A nonzero hasNext is what marks the end here; nextIndex is only requested while
				// hasNext is zero.
				if(hasNext != 0){
					Log.d(TAG, "onGetWeiboAvatar finishi");
					m_bFinish = true;
				}
				notifyDataChanged();
				// A stop from the button ends paging once this page has been stored.
				if(m_bStopLoad == true){
					Log.d(TAG, "onGetWeiboAvatar user stop");
					return false;
				}
				if(m_bFinish != true)
					getWeiAvatar(nextIndex);
			} else {
				Log.d(TAG, "onGetWeiboAvatar result:"+result);
			}
			return false;
		}
	};

	/**
	 * With cancelLoading true, it goes to MainActivity without storing anything and returns false.
	 * Otherwise it merges avatars into the keeper first and returns true.
	 */
	private boolean finishLoading(boolean cancelLoading)
	{
		if(cancelLoading == true){
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			finish();
			return false;
		}

		// Contacts are matched to imported avatars by exact name equality, with a full scan of
		// AvatarListKeeper for each contact.
		List<ContactUtil.ContactDao> contactList = ContactUtil.getContactListNew(this);
		List<FriendShowInfos.ShowInfoItem> friendShowList = new ArrayList<FriendShowInfos.ShowInfoItem>(128);
		// From settings ("seeting"), existing show items found by phone number get an avatar only
		// if they have none. The first matching name fills it and later matches skip it.
		if(strLoadPos.equals("seeting")){
			for(int i=0;i< contactList.size();i++){
				ContactUtil.ContactDao contactitem = contactList.get(i);
				String name = contactitem.name;
				for(int j=0;j< AvatarListKeeper.instance().getCount();j++){
					AvatarListKeeper.AvatarInfo info = AvatarListKeeper.instance().getAt(j);
					if(info.strName.equals(name)){
						// getItem must return an item for every contact's phone number, since its
						// useravatar is read directly.
						FriendShowInfos.ShowInfoItem infoitem = FriendShowListKeeper.instance().mfriendShowInfos.getItem(contactitem.phoneNo);
					    if(infoitem.useravatar == null || (infoitem.useravatar.isEmpty() ==true))
					    {
					        infoitem.useravatar = info.strUrl;
					        Log.d(TAG, "add showinfo  name has head:"+infoitem.strName+",strHeadUrl:"+infoitem.useravatar);
							FriendShowListKeeper.instance().mfriendShowInfos.update(infoitem);
					    }
					}
				}
					
			 }
		}else{
			//添加联系人到本地存储
			for(int i=0;i< contactList.size();i++){
				ContactUtil.ContactDao contactitem = contactList.get(i);
				// Otherwise a fresh item is built for each contact, with an empty avatar and a
				// fixed default show text.
				FriendShowInfos.ShowInfoItem infoitem = new FriendShowInfos.ShowInfoItem();
				infoitem.phoneid = contactitem.phoneNo;
				String name = contactitem.name;
				
				infoitem.useravatar = "";
				infoitem.strName = name;
				infoitem.showvoice = "这是我的秀语";
				// When several avatars share the contact's name, each match overwrites useravatar,
				// so the last match's URL remains, and AddFriendShowInfo is called once per match.
				for(int j=0;j< AvatarListKeeper.instance().getCount();j++){
					AvatarListKeeper.AvatarInfo info = AvatarListKeeper.instance().getAt(j);
					if(info.strName.equals(name)){
					    {
					    	infoitem.useravatar = info.strUrl;
					        Log.d(TAG, "add showinfo  name has head:"+infoitem.strName+",strHeadUrl:"+infoitem.useravatar);
							FriendShowListKeeper.instance().mfriendShowInfos.AddFriendShowInfo(infoitem);
					    }
					}
				}
				friendShowList.add(infoitem);
		    }

			// Every built item, with or without an avatar, is then passed to AddFriendShowInfo.
			for(int i=0;i< friendShowList.size();i++){
				FriendShowInfos.ShowInfoItem infoitem = friendShowList.get(i);
				FriendShowListKeeper.instance().mfriendShowInfos.AddFriendShowInfo(infoitem);
			}
		}
		// Both branches end by opening MainActivity and closing this screen.
		Intent intent = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(intent);
		finish();
		return true;
	}
}
