/*
 * Shows one friend's show item, passed in the launching intent under "item": its picture, the
 * owner's avatar, the name in the title bar, and the voice text. Four tap targets act on that
 * item. Message opens an SMS composer to its phone id, and call dials it directly. Collect and
 * like each send a request through a new UServer with the shared listener, then swap their icon at
 * once. When the "type" extra is "latestshow", the message and call targets are hidden.
 */
package com.alrilio.uucallshow.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.ArrayList;

public class FriendshowDetailActivity extends BaseActivity {
	private OriginalImageFetcher mImageFetcher = null;
	private OriginalImageFetcher mImageFetcher2 = null;
	private final String TAG = "FriendshowDetailActivity";

    // 接收服务器相应数据
    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler only logs what it receives; runnables posted to it run on the thread
            // that created the activity.
            Log.d(TAG, "handleMessage msg:" + msg.what);
        }
    };
    
    /**
     * Passed to every UServer call here. onUpdateContact, onGetFriendshows and onGetMyshow return
     * true; the other callbacks return false.
     */
    private URequestListener uListener = new URequestListener() {

		@Override
		public boolean onUpdateContact(int result, ArrayList<String> arrList,String code) {
			Log.d(TAG, "onUpdateContact");
			return true;
		}

		@Override
		public boolean onGetFriendshows(int result, ArrayList<FriendShowInfos.ShowInfoItem> showList) {
			// Expects a non-null list, since size() is called on it directly.
			Log.d(TAG, "onGetFriendshows size:"+showList.size());
			return true;
		}

		@Override
		public boolean onGetMyshow(int result, FriendShowInfos.ShowInfoItem item) {
			Log.d(TAG, "onGetMyshow");
			return true;
		}

		@Override
		public boolean onUploadPicture(int result, int type, String strUrl) {
			Log.d(TAG, "onUploadPicture");
			return false;
		}

		@Override
		public boolean onPostMyShow(int result, String showID) {
            Log.d(TAG, "onPostMyShow:"+result);
			return false;
		}

		@Override
		public boolean onGetvifycode(int result, String strMsg) {
			return false;
		}

		@Override
		public boolean onGetLatestShows(int result, ArrayList<FriendShowInfos.ShowInfoItem> showList) {
			return false;
		}

		@Override
		public boolean onGetShowPicList(int result, ArrayList<String> picList) {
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
		public boolean onRegisterUser(int result, String strMsg) {
			// The condition means result >= 0. The posted runnable is empty, so this only
			// schedules a no-op on the handler.
			if(result==0 || result>0){        
				sHandler.post(new Runnable() {					
					@Override
					public void run() {
						
					}
				});
			}			
			return false;
		}

		@Override
		public boolean onGetmyShowHistory(int result,
				ArrayList<FriendShowInfos.ShowInfoItem> showList) {
			return false;
		}
		
		

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fshowdetail);
		
		// The launching intent must carry extras holding a serializable "item"; the rest of
		// onCreate reads it without null checks.
		Bundle lauch_bundle = getIntent().getExtras();
		// Declared final so that the click listeners below can capture it.
		final FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem) lauch_bundle.getSerializable("item");
	    
		ImageView showpic = (ImageView) findViewById(R.id.show_img);
		// Relies on the application's onCreate having initialised the image loader; default_show
		// is displayed until the picture loads.
		UUShowApplication.INSTANCE.display(item.showpic, showpic, R.drawable.default_show);
	    
		ImageView header = (ImageView) findViewById(R.id.header_img);
		UUShowApplication.INSTANCE.display(item.useravatar, header, R.drawable.default_header);
	    
	    setBarInfo(this, "好友秀-"+item.strName);
	    
	    TextView show_voice = (TextView) findViewById(R.id.show_voice);
	    
	    show_voice.setText(item.showvoice);
	    

	    LinearLayout imgMessage = (LinearLayout) findViewById(R.id.message_layout);
		imgMessage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// For example, a phoneid of "12345" gives the URI "smsto:12345".
				String strPhoneNo = "smsto:"+item.phoneid;
				Uri smsToUri = Uri.parse(strPhoneNo);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				// Opens the composer with an empty message body.
				intent.putExtra("sms_body", "");
				startActivity(intent);		
			
			}
		});
		
		LinearLayout ImgCall = (LinearLayout) findViewById(R.id.call_layout);
		ImgCall.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();    
				// ACTION_CALL places the call without a confirmation step and requires the
				// CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:"+item.phoneid));
				startActivity(intent);
			}
		});
		
		LinearLayout ImgShoucang = (LinearLayout) findViewById(R.id.shoucang_layout);
		ImgShoucang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The shoucang button collects the show and the zan button below likes it; the
				// icons change at once, without waiting for the server result.
				UServer oUServer = new UServer();
				// The collect request sends both showid and phoneid; the like request below sends
				// only showid.
				oUServer.getcollectshow(item.showid,item.phoneid,uListener);
				// The icon is looked up inside the tapped layout; if it is not found, only the
				// request is sent.
				ImageView iv = (ImageView) view.findViewById(R.id.shoucang_img);
				if(iv!=null)
				iv.setImageResource(R.drawable.fshow_has_shoucang);
			}
		});
		
		LinearLayout imgDianzan = (LinearLayout) findViewById(R.id.zan_layout);
		imgDianzan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				UServer oUServer = new UServer();
				oUServer.getincshowgoodnum(item.showid,uListener);
				ImageView iv = (ImageView) view.findViewById(R.id.zan_img);
				if(iv!=null)
				iv.setImageResource(R.drawable.fshow_has_zan);
			}
		});
		
		// The type extra is optional; when it is null, all four targets stay visible.
		String type = lauch_bundle.getString("type");
		if(type!=null && type.equals("latestshow")){
			imgMessage.setVisibility(View.GONE);
			ImgCall.setVisibility(View.GONE);
		}
		
	}
}
