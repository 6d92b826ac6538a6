/*
 * Drives a "latest shows" feed whose first row is a header for the current user's own show. The
 * header's data comes from UUShowApplication.myShowInfo; the later rows come from mList. The
 * header and item rows use two separate view types, so a recycled view always has the holder type
 * its branch expects. Item rows store their ShowInfoItem in the tags of their clickable views, and
 * the click listeners read it from there. The clickable views open an image viewer or the user's
 * show history, or show a popup that sends a like or collect request through UServer. Results of
 * those requests go to uListener, whose handlers log at most and do not change the row.
 */
package com.alrilio.uucallshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.activitys.MyshowHistoryActivity;
import com.alrilio.uucallshow.activitys.ShowImgDetailActivity;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.utils.Utils;
import com.alrilio.uucallshow.widget.ActionItem;
import com.alrilio.uucallshow.widget.TitlePopup;
import com.alrilio.uucallshow.widget.TitlePopup.OnItemOnClickListener;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.ArrayList;

public class LatestShowListAdapter extends BaseAdapter {
	
	/**
	 * Position p in the list view maps to mList.get(p), and getCount is mList.size(); the header
	 * takes position 0, so the element at index 0 is not drawn as an item row.
	 */
	private ArrayList<FriendShowInfos.ShowInfoItem> mList;
	private LayoutInflater inflater;
	
	private final String TAG = "FriendsShowListAdapter";
	
    private OriginalImageFetcher mImageFetcher;

    private Context mcontext;

   /**
    * The context is kept so click listeners can start activities from it.
    */
   public LatestShowListAdapter(Context context, ArrayList<FriendShowInfos.ShowInfoItem> list) {
         inflater = LayoutInflater.from(context);
         mcontext = context;
         mList = list;
         mImageFetcher = new OriginalImageFetcher(context);
         mImageFetcher.setLoadingImageByDefault(R.drawable.default_list_item);
   }

   @Override
   public Object getItem(int position) {
	     // Positions at or beyond the list size return null instead of throwing; a negative
	     // position still throws.
	     if ( position < mList.size() )
         return mList.get(position);
	     else
	    	 return null;
   }

   @Override
   public int getCount() {  
         return mList.size();
   }

   @Override
   public long getItemId(int position) {
         return position;
   }
   
   public void setList(ArrayList<FriendShowInfos.ShowInfoItem> list) 
   {
	   // Replaces the reference only; the caller must notify the adapter to redraw.
	   mList = list;
   }
   
   public void clearAll()
   {
	   // Clears the list object in place, which also empties the list the caller passed in, since
	   // the adapter holds the same reference.
	   mList.clear();
   }
   
   public int getItemViewType(int position) {   
	   // Type 0 is the header and type 1 an item row; both values must stay below
	   // getViewTypeCount, which is 2.
	   if ( position == 0 )
		   return 0;
	   else
	       return 1;   
   }  
   public int getViewTypeCount() {   
	   // 这里列表有布局种类为2个   
	   return 2;   
   } 

   @SuppressLint("NewApi")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   
	   // Position 0 always uses the header layout and ignores mList.
	   if ( position == 0)
	   {
	       Log.d("LatestShowListAdapter", "VodItemHolderHeader,position:" + position + ",convertView:"+convertView);
		   VodItemHolderHeader vih = null;
		       
		   if (convertView == null){
				   convertView = inflater.inflate(R.layout.lshow_list_header, null);
				   
				   Log.d("LatestShowListAdapter", "VodItemHolderHeader,position:" + position + ",new convertView:"+convertView);
				   
					   vih = new VodItemHolderHeader();
						vih.show_pic = (ImageView) convertView.findViewById(R.id.show_pic);
						vih.header_img = (ImageView) convertView.findViewById(R.id.header_img);
						vih.show_voice = (TextView) convertView.findViewById(R.id.show_voice);
						convertView.setTag(vih);

			   }else{
				   vih = (VodItemHolderHeader) convertView.getTag();
			   }
		   	
		   	// myShowInfo must be non-null here; when its showpic or useravatar is null or empty the
		   	// image view is left unchanged.
		   	if ( UUShowApplication.myShowInfo.showpic != null && UUShowApplication.myShowInfo.showpic.length() > 0)
			    UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.showpic,vih.show_pic, R.drawable.default_show);
			    
		   	if ( UUShowApplication.myShowInfo.useravatar != null && UUShowApplication.myShowInfo.useravatar.length() > 0)
		   		UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.useravatar, vih.header_img,R.drawable.default_header);
		   	
		   	// The header reads myShowInfo fresh on each bind, so changes to the user's own show
		   	// appear on the next redraw.
		   	vih.show_voice.setText(UUShowApplication.myShowInfo.showvoice);
			
		   	// Each of the three header views opens MyshowHistoryActivity. The listeners are set
		   	// again on every bind, which replaces the earlier ones.
		   	vih.show_pic.setOnClickListener(new View.OnClickListener() { 
	        @Override   
	        public void onClick(View view) { 
	        	
	        	Log.d("FriendsShowListAdapter", "onclick show_pic");
	        	
	     
	   		// The activity is started from the stored context with no extras.
	   		Intent intent=new Intent(mcontext, MyshowHistoryActivity.class);
	   		mcontext.startActivity(intent);

	          } 
	      }); 
		   	
		   	vih.header_img.setOnClickListener(new View.OnClickListener() { 
	        @Override   
	        public void onClick(View view) { 
	        	
	        	Log.d("FriendsShowListAdapter", "onclick header_img");
	        	
	        	//打开时新活动界面
	     
	   		Intent intent=new Intent(mcontext, MyshowHistoryActivity.class);
	   		mcontext.startActivity(intent);
	   		
	          } 
	      }); 
		   	
		   	vih.show_voice.setOnClickListener(new View.OnClickListener() { 
	        @Override   
	        public void onClick(View view) { 
	        	
	        	Log.d("FriendsShowListAdapter", "onclick show_voice");
	        	
	        	//打开时新活动界面
	     
	   		Intent intent=new Intent(mcontext, MyshowHistoryActivity.class);
	   		mcontext.startActivity(intent);

	          } 
	      }); 
	   }
	   else
	   {
	       Log.d("LatestShowListAdapter", "VodItemHolder,position:" + position + ",convertView:"+convertView);
		   VodItemHolder vih = null;
		       
		   if (convertView == null){
				   convertView = inflater.inflate(R.layout.lshow_list_item, null);
				   
				   Log.d("LatestShowListAdapter", "VodItemHolder,position:" + position + ",new convertView:"+convertView);
				   
					   vih = new VodItemHolder();
						vih.show_pic = (ImageView) convertView.findViewById(R.id.show_pic);
						vih.header_img = (ImageView) convertView.findViewById(R.id.header_img);
						vih.show_voice = (TextView) convertView.findViewById(R.id.show_voice);
						vih.img_good_num = (ImageView) convertView.findViewById(R.id.img_good_num);
						vih.good_num = (TextView) convertView.findViewById(R.id.good_num);
						vih.img_shoucang_num = (ImageView) convertView.findViewById(R.id.img_shoucang_num);
						vih.shoucang_num = (TextView) convertView.findViewById(R.id.shoucang_num);

						vih.img_show_more = (ImageView) convertView.findViewById(R.id.show_more);

						convertView.setTag(vih);

			   }else{
				   vih = (VodItemHolder) convertView.getTag();
			   }
			   
			   
			   // Here position is at least 1 and below getCount, so getItem returns a real
			   // element. The element must be non-null, because its fields are read right away.
			   FriendShowInfos.ShowInfoItem info = (FriendShowInfos.ShowInfoItem)getItem(position);
			   Log.d("FriendsShowListAdapter", "get showinfo  name:" + info.strName + ",strHeadUrl:" + info.useravatar);
			   
			   // A null or empty showpic or useravatar shows the default picture.
			   if (info.showpic != null && info.showpic.length() > 0)
				    UUShowApplication.INSTANCE.display(info.showpic,vih.show_pic, R.drawable.default_latestshow);
				    else
				    vih.show_pic.setImageResource(R.drawable.default_latestshow); 
			   
			   // Setting the default image in the else branch keeps a recycled row from showing
			   // the previous item's avatar.
			   if (info.useravatar != null && info.useravatar.length() > 0)
			    UUShowApplication.INSTANCE.display(info.useravatar, vih.header_img,R.drawable.default_list_item);
			    else
			    vih.header_img.setImageResource(R.drawable.default_list_item); 
			    
			   vih.show_voice.setText(info.showvoice);
				// The counts are turned into strings first, because setText(int) would treat the
				// number as a string resource id.
				vih.good_num.setText(Integer.toString(info.goodnum));
				vih.shoucang_num.setText(Integer.toString(info.collectnum));
			    // The tags are set again on every bind, so a recycled view's listeners act on the
			    // item now shown. That is why the listeners read the item from view.getTag()
			    // rather than from a captured variable.
			    vih.show_pic.setTag(info);
			    vih.header_img.setTag(info);
			    vih.img_show_more.setTag(info);
			    
				   // Opens ShowImgDetailActivity with the avatar URL in the "url" extra; a null or
				   // empty URL does nothing.
				   vih.header_img.setOnClickListener(new View.OnClickListener() { 
			        @Override   
			        public void onClick(View view) { 
			        	
			        	Log.d("FriendsShowListAdapter", "onclick show_pic");
			        	
				   		FriendShowInfos.ShowInfoItem info = (FriendShowInfos.ShowInfoItem)view.getTag();
				   		//跳转到显示图片的页面
				   		if ( info.useravatar != null && info.useravatar.length() > 0)
				   		{
				   		Intent intent=new Intent(mcontext, ShowImgDetailActivity.class);
				   		intent.putExtra("url", info.useravatar);
				   		mcontext.startActivity(intent);
				   		}

			          } 
			      }); 
					   
					   // Same as the avatar listener, but passes the show picture URL instead.
					   vih.show_pic.setOnClickListener(new View.OnClickListener() { 
					        @Override   
					        public void onClick(View view) { 
					        	
					        	Log.d("FriendsShowListAdapter", "onclick show_pic");
					        	
						   		FriendShowInfos.ShowInfoItem info = (FriendShowInfos.ShowInfoItem)view.getTag();
						   		//跳转到显示图片的页面
						   		if ( info.showpic != null && info.showpic.length() > 0)
						   		{
						   		Intent intent=new Intent(mcontext, ShowImgDetailActivity.class);
						   		intent.putExtra("url", info.showpic);
						   		mcontext.startActivity(intent);
						   		}

					          } 
					      }); 
					   
					   vih.img_show_more.setOnClickListener(new View.OnClickListener() { 
					        @Override   
					        public void onClick(View view) { 
					        	
					        	Log.d("FriendsShowListAdapter", "onclick img_show_more");
					        	
						   		// Declared final so the popup's item listener below can capture
						   		// it.
						   		final ShowInfoItem showitem = (ShowInfoItem)view.getTag();
						   		//显示更多操作项
						   		
										TitlePopup titlePopup = new TitlePopup(mcontext, Utils.dip2px(mcontext, 165),
											Utils.dip2px(mcontext, 40));

										// The last ActionItem argument is the item id: 1 for like
										// and 2 for collect.
										titlePopup.addAction(new ActionItem(mcontext, "赞", R.drawable.lshow_zan, 1));
										titlePopup.addAction(new ActionItem(mcontext, "收藏", R.drawable.lshow_shoucang, 2));

										// 给Item设置监听
										titlePopup.setItemOnClickListener(new OnItemOnClickListener() {

											// Only id 1 sends a like request; any other id sends a
											// collect request with the show id and its owner's
											// phone id.
											@Override
											public void onItemClick(ActionItem item, int position) {
												//点赞或者收藏
												if ( item.itemID == 1)
												{
													UServer oUServer = new UServer();
													// A new UServer is made for each request, and its
													// result goes to uListener.
													oUServer.getincshowgoodnum(showitem.showid, uListener);
												}
												else
												{
													UServer oUServer = new UServer();
													oUServer.getcollectshow(showitem.showid, showitem.phoneid,uListener);
												}
											}
										});
										titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
										// The popup is anchored to the tapped "more" icon.
										titlePopup.show(view);
					        	
					          } 
					      }); 
					   
			   }

         return convertView;
   }
   
   /**
    * Holder for the header row, bound from myShowInfo.
    */
   public class VodItemHolderHeader {
	    public ImageView show_pic;
	    public ImageView header_img;
		public TextView show_voice;
	}
   
	/**
	 * Holder for item rows. The like and collect icons are looked up but never bound in getView.
	 */
	public class VodItemHolder {
		public ImageView header_img;
		public TextView show_voice;
		
		public TextView good_num;
		public TextView shoucang_num;
		
		public ImageView show_pic;
		public ImageView img_good_num;
		public ImageView img_shoucang_num;
		public ImageView img_show_more;
		
	}
	
	
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter, normally the UI thread. Messages are only logged.
     */
    private Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
             Log.d(TAG, "handleMessage msg:" + msg.what);

        }
   };

   /**
    * Gets server results for the requests sent from the popup. Each handler logs at most and
    * returns true or false without touching the list.
    */
   private URequestListener uListener = new URequestListener() {

        @Override
        public boolean onGetFriendshows(int result,ArrayList<ShowInfoItem> info) {
              Log.d(TAG, "onGetFriendshows size:" + info.size());
         

              return true;
        }

        @Override
        public boolean onUpdateContact(int result, ArrayList<String> info,String oprate) {
              Log.d(TAG, "onUpdateContact");

              return true;
        }

        @Override
        public boolean onUploadPicture(int result, int requestCode, String strUrl) {
              Log.d(TAG, "onUploadPicture");

              return false;
        }

        @Override
		public boolean onGetLatestShows(int result,
				ArrayList<ShowInfoItem> info) {
			return false;
		}

		@Override
		public boolean onGetShowPicList(int result, ArrayList<String> info) {
			return false;
		}

		@Override
		public boolean onGetvifycode(int result, String strvifycode) {
			return false;
		}

		@Override
		public boolean onGetUserAvatarList(int result, ArrayList<String> info) {
			return false;
		}

		@Override
		public boolean onRegisterUser(int result, String strPhoneNum) {
	        // The condition holds for any result of zero or more; in that case a runnable is
	        // posted to sHandler's thread.
	        if (result == 0 || result > 0)
	        {
	              sHandler.post(new Runnable() {
	                  @Override
	                  public void run() {
	                  }

	              });
	        }
			
			return false;
		}

		@Override
		public boolean onPostMyShow(int result, String strMsg) {
			Log.d(TAG, "onPostMyShow:" + result);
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
		public boolean onGetmyShowHistory(int result,
				ArrayList<ShowInfoItem> info) {
			return false;
		}

		@Override
		public boolean onGetMyshow(int result, ShowInfoItem info) {
			Log.d(TAG, "onGetMyshow");
			return true;
		}

   };
}
