/*
 * Lets the user view and edit their own show, kept in the shared UUShowApplication.myShowInfo, and
 * sends each change to the server. Taps open SelShowPicActivity for the avatar or show picture, a
 * dialog for the show text, or PreviewshowActivity. A picked remote URL is posted at once, while a
 * local file is uploaded first and posted from onUploadPicture once the server returns a path. A
 * successful post stores the returned show id and writes the show to SQLite, and notifyDataChanged
 * redraws pictures and text from myShowInfo on resume and after each picker result.
 */
package com.alrilio.uucallshow.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.activitys.PreviewshowActivity;
import com.alrilio.uucallshow.activitys.SelShowPicActivity;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.cyvolio.cloud.dbManager.SqliteDBManager;

import java.util.ArrayList;

public class MyShowFragment extends Fragment {
	
	private static final String TAG = "MyShowFragment";
	private EditText editShowVoice;
	private SqliteDBManager sqliteDBManager;
	private View rootLayout = null;
	/**
	 * Request codes for the two pickers; onActivityResult also expects them back as result codes,
	 * and uploadPicture receives them so onUploadPicture can tell which field the returned path
	 * belongs to.
	 */
	private final int TYPE_UPLOAD_SHOWPIC = 101;
	private final int TYPE_UPLOAD_USERAVATAR = 102;
	private int maxLen = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		sqliteDBManager = new SqliteDBManager(getActivity());
		
	}
	public MyShowFragment(){
	}
	public void setBarInfo(View view,final String title){
		TextView textviewtitle = (TextView)view.findViewById(R.id.base_title);  
		textviewtitle.setText(title);
	}
	/**
	 * Returns the shared object, so edits made through it change the application-wide show.
	 */
	public FriendShowInfos.ShowInfoItem getMyshow(){
		return UUShowApplication.myShowInfo;
	}
	@SuppressLint("ValidFragment")  
	public static MyShowFragment newInstance(String title){
		Log.i(TAG,"newInstance");
		MyShowFragment fragment = new MyShowFragment();  		
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		View mView = inflater.inflate(R.layout.fragment_myshow, null);	
		// Kept so notifyDataChanged can find child views later; notifyDataChanged does nothing
		// until this has been set.
		rootLayout =  mView;
		MyShowFragment.this.setBarInfo(mView,"我的秀");
		final TextView textVoice = (TextView)mView.findViewById(R.id.show_voice);
		LinearLayout header_img = (LinearLayout)rootLayout.findViewById(R.id.myshow_header_layout); 
		header_img.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                Log.d(TAG, "onclick selShowPic");
                Intent intent = new Intent(getActivity(), SelShowPicActivity.class);
                // The seltype extra names which field is being chosen, and the current show goes
                // along as item.
                intent.putExtra("seltype", "showheader");
                intent.putExtra("item",UUShowApplication.myShowInfo);
                startActivityForResult(intent,TYPE_UPLOAD_USERAVATAR);
            }  
        }); 
		LinearLayout selShowPic = (LinearLayout)rootLayout.findViewById(R.id.myshow_showpic_layout); 
		selShowPic.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                Log.d(TAG, "onclick selShowPic");
                Intent intent = new Intent(getActivity(), SelShowPicActivity.class);
                intent.putExtra("seltype", "showpic");
                intent.putExtra("item",UUShowApplication.myShowInfo);
                startActivityForResult(intent,TYPE_UPLOAD_SHOWPIC);
            }  
        }); 
		
		LinearLayout showvoice = (LinearLayout)rootLayout.findViewById(R.id.myshow_voice_layout); 
		showvoice.setOnClickListener(new View.OnClickListener() {  
            @SuppressLint("NewApi")
			@Override  
            public void onClick(View v) {  
                Log.d(TAG, "onclick selShowPic");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("设置秀语");
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.add_show_text_view, null);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edit_show);
                // Starts the editor with the current show text.
                editText.setText(UUShowApplication.myShowInfo.showvoice);
                builder.setView(dialogView);
                // The neutral button carries the confirm label and saves the text before posting
                // the whole show; the positive button carries the cancel label and only logs.
                builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog,int which){
                		Log.d(TAG, "onclick,ok input:" + editText.getText().toString());
                		UUShowApplication.myShowInfo.showvoice = editText.getText().toString();
                		textVoice.setText(UUShowApplication.myShowInfo.showvoice);
                		PostMyshow();
                	}
                });
                builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog,int which){
                		Log.d(TAG, "onclick,cansel input");
                	}
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }  
        }); 
		LinearLayout myshow_preview = (LinearLayout)rootLayout.findViewById(R.id.myshow_preview_layout); 
		myshow_preview.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                Log.d(TAG, "onclick myshow_preview");
    			Intent intent = new Intent(getActivity(), PreviewshowActivity.class);
    			intent.putExtra("item",UUShowApplication.myShowInfo);
    			startActivity(intent);

            }  
        }); 
		return mView;
	}
	/**
	 * Does nothing until both the shared show and the inflated view exist; a missing picture falls
	 * back to default_show for both the show picture and the avatar.
	 */
	public void notifyDataChanged(){
		Log.d(TAG, "notifyDataChanged:" + UUShowApplication.myShowInfo + ",rootLayout:" + rootLayout);
		if(UUShowApplication.myShowInfo != null && rootLayout != null){		
			ImageView showpic = (ImageView)rootLayout.findViewById(R.id.show_pic);
			UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.showpic, showpic, R.drawable.default_show);
			ImageView header = (ImageView)rootLayout.findViewById(R.id.header_img);
			UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.useravatar, header, R.drawable.default_show);
			TextView show_voice = (TextView)rootLayout.findViewById(R.id.show_voice);
			show_voice.setText(UUShowApplication.myShowInfo.showvoice);
		}
	}
	/**
	 * Sends all five current fields at once, so each edit reposts the whole show; it always
	 * returns true, and the server's answer goes to uListener.onPostMyShow.
	 */
	public boolean PostMyshow(){
		UServer oUServer = new UServer();
		oUServer.PostMyShow(UUShowApplication.myShowInfo.phoneid,
    			 UUShowApplication.myShowInfo.showid,
    			 UUShowApplication.myShowInfo.showpic,
    			 UUShowApplication.myShowInfo.showvoice,
    			 UUShowApplication.myShowInfo.useravatar,uListener);
		return  true;
	}
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Both codes must match the same constant, so a cancelled pick or any other code skips
		// straight to the redraw at the end.
		if(requestCode == TYPE_UPLOAD_SHOWPIC && resultCode == TYPE_UPLOAD_SHOWPIC){			
	        String path = data.getStringExtra("path");
	        // A missing path returns before the redraw and leaves the show unchanged.
	        if(path == null)
	        	return;
	        String oldpath = UUShowApplication.myShowInfo.showpic;
	        // The field is set before the check, so the comparison below is between the new path
	        // and the saved old one; picking the same local file again uploads nothing.
	        UUShowApplication.myShowInfo.showpic = path;
	    	Log.d(TAG, "onActivityResult:" + path + ",requestCode:" + requestCode);	   
	    	if(path.indexOf("https://") >= 0 || path.indexOf("http://") >= 0){
	    		PostMyshow();
		    }
	    	else if(!UUShowApplication.myShowInfo.showpic.equals(oldpath)){
		    	UServer oUServer = new UServer();
		    	oUServer.uploadPicture(path, TYPE_UPLOAD_SHOWPIC, "showpic",UUShowApplication.myShowInfo.phoneid,uListener);	
		    }
		}else if(requestCode == TYPE_UPLOAD_USERAVATAR && resultCode == TYPE_UPLOAD_USERAVATAR){ 
			  String path = data.getStringExtra("path");
		      if(path == null)
		      	return;
			  String oldpath = UUShowApplication.myShowInfo.useravatar;
		      UUShowApplication.myShowInfo.useravatar = path;
		      Log.d(TAG, "onActivityResult:" + path + ",requestCode:" + requestCode);		      
		      if(path.indexOf("https://") >= 0 || path.indexOf("http://") >= 0){
		    	  UUShowApplication.myShowInfo.useravatar = UUShowApplication.myShowInfo.useravatar     			  
		    			  + "?aa=1";
	    		  PostMyshow();
		      }else if(!UUShowApplication.myShowInfo.useravatar.equals(oldpath)){
				String temp = "file:";
				String strImgPath = path.substring(path.indexOf(temp) + temp.length());
				UServer oUServer = new UServer();
    			oUServer.uploadPicture(strImgPath, TYPE_UPLOAD_USERAVATAR, "useravatar",UUShowApplication.myShowInfo.phoneid,uListener);		    
		      }
		}
		// Runs for matching and non-matching results alike, so a new local picture is shown before
		// its upload finishes.
		notifyDataChanged();
    }
	@Override
    public void onResume(){
		Log.i(TAG,"onResume");
		super.onResume();
		// Redraws from myShowInfo each time the fragment returns, picking up changes made
		// elsewhere.
		notifyDataChanged();
	}
	@Override
    public void onPause(){
		Log.i(TAG,"onPause");
		super.onPause();
	}


	/**
	 * Only onPostMyShow and onUploadPicture change state; the other callbacks only log or return a
	 * fixed value.
	 */
	private URequestListener uListener = new URequestListener() {	
		@Override
		public boolean onUpdateContact(int result, ArrayList<String> recommendCotnactList,String oprate) {
			Log.d(TAG,"onUpdateContact");
			return true;
		}
		
		@Override
		public boolean onRegisterUser(int result, String resultdata) {
			return false;
		}
		
		@Override
		public boolean onPostMyShow(int result, String showId) {
			Log.d(TAG,"onPostMyShow:"+result);
			// A result of 0 counts as success; the server's show id replaces the local one before
			// the whole show is saved, so the database row carries the new id.
			if(result == 0){
				Log.d(TAG,"onPostMyShow save to db");
				UUShowApplication.myShowInfo.showid = showId;
				sqliteDBManager.updateOrinsert_Friend_shows(UUShowApplication.myShowInfo);	
			}
			return false;
		}
		
		@Override
		public boolean onIncshowgoodnum(int result) {
			return false;
		}
		
		@Override
		public boolean onGetvifycode(int result, String resultdata) {
			return false;
		}
		
		@Override
		public boolean onGetmyShowHistory(int result, ArrayList<FriendShowInfos.ShowInfoItem> myShowHistoryList) {
			return false;
		}
		
		@Override
		public boolean onGetMyshow(int result, FriendShowInfos.ShowInfoItem myShowInfo) {
			Log.d(TAG,"onGetMyshow");
			return true;
		}
		
		@Override
		public boolean onGetLatestShows(int result,
				ArrayList<FriendShowInfos.ShowInfoItem> LatestShowInfoList) {
			return false;
		}
		
		@Override
		public boolean onGetFriendshows(
				int result, ArrayList<FriendShowInfos.ShowInfoItem> FriendshowInfoList) {
			Log.d(TAG,"onGetFriendshows size:" + FriendshowInfoList.size());
			return true;
		}
		
		@Override
		public boolean onGetUserAvatarList(int result, ArrayList<String> useravatarList) {
			return false;
		}
		
		
		@Override
		public boolean onGetShowPicList(int result, ArrayList<String> showpicList) {
			return false;
		}
		
		@Override
		public boolean onUploadPicture(int result, int requestCode, String path) {
			Log.d(TAG,"onGetMyshow");
			// A failed upload leaves the show as it is and posts nothing.
			if(result != 0){
				return false;
			}
			// The request code given to uploadPicture picks the field that receives the server
			// path, which then replaces the local path in the post; any other code posts nothing.
			if(TYPE_UPLOAD_SHOWPIC == requestCode){
				UUShowApplication.myShowInfo.showpic = path;
				PostMyshow();
			}else if(TYPE_UPLOAD_USERAVATAR == requestCode){
				UUShowApplication.myShowInfo.useravatar = path;
				PostMyshow();
			}
			return false;
		}
		@Override
		public boolean onCollectshow(int result) {
			return false;
		}
	};
}
