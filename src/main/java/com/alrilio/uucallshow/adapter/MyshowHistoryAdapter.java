/*
 * Adapter for a list of shows: the first row is a header built from the application-wide
 * `UUShowApplication.myShowInfo`, and every later row is built from the entry at the same position
 * in the supplied list. Rows are recycled through two holder classes kept in each view's tag, and
 * `getItemViewType` keeps the two layouts apart. Item rows store their `ShowInfoItem` in the tags
 * of the clickable images. A tap then opens `ShowImgDetailActivity` with that item's picture or
 * avatar URL.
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
import com.alrilio.uucallshow.activitys.ShowImgDetailActivity;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.URequestListener;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.ArrayList;


public class MyshowHistoryAdapter extends BaseAdapter {

	/**
	 * Held by reference, so `clearAll` empties the caller's own list object too.
	 */
	private ArrayList<FriendShowInfos.ShowInfoItem> mList;

	private LayoutInflater inflater; 

	private Context mcontext;


	private final String TAG = "FriendsShowListAdapter";

	private OriginalImageFetcher mImageFetcher;


	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that created
	 * the adapter; it only logs each message's `what` code.
	 */
	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "handleMessage msg:" + msg.what);
		}

	};

	/**
	 * Every callback logs or does nothing and returns a fixed boolean. `onRegisterUser` posts an
	 * empty runnable to `sHandler` when `result` is zero or more.
	 */
	private URequestListener uListener = new URequestListener() {

		@Override
		public boolean onUpdateContact(int result, ArrayList<String> list, String oprate) {
			Log.d(TAG, "onUpdateContact");
			return true;
		}

		@Override
		public boolean onGetFriendshows(int result, ArrayList<FriendShowInfos.ShowInfoItem> list) {
			Log.d(TAG, "onGetFriendshows size:" + list.size());
			return true;
		}

		@Override
		public boolean onGetMyshow(int result, FriendShowInfos.ShowInfoItem item) {
			Log.d(TAG, "onGetMyshow");
			return true;
		}

		@Override
		public boolean onUploadPicture(int result, int requestCode, String strUrl) {
			Log.d(TAG, "onUploadPicture");
			return false;
		}

		@Override
		public boolean onPostMyShow(int result, String showID) {
			Log.d(TAG, "onPostMyShow:" + result);
			return false;
		}

		@Override
		public boolean onGetvifycode(int result, String strMsg) {
			return false;
		}

		@Override
		public boolean onRegisterUser(int result, String strMsg) {
			if(result >= 0)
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
		public boolean onGetLatestShows(int result, ArrayList<FriendShowInfos.ShowInfoItem> list) {
			return false;
		}

		@Override
		public boolean onGetShowPicList(int result, ArrayList<String> list) {
			return false;
		}

		@Override
		public boolean onGetUserAvatarList(int result, ArrayList<String> list) {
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
		public boolean onGetmyShowHistory(int result, ArrayList<FriendShowInfos.ShowInfoItem> list) {
			return false;
		}
	};

	/**
	 * View holder for the position-0 header layout; `getView` stores it in the view's tag so a
	 * recycled header view is not searched again.
	 */
	public class VodItemHolderHeader {

		public ImageView   show_pic;

		public ImageView   header_img;

		public TextView    show_voice;

	}

	/**
	 * View holder for ordinary rows, cached in the tag of an inflated `lshow_list_item` view.
	 */
	public class VodItemHolder {

		public ImageView   show_pic;

		public ImageView   header_img;

		public TextView    show_voice;

		public ImageView   img_good_num;

		public TextView    good_num;

		public ImageView   img_shoucang_num;
		
		public TextView    shoucang_num;

		public ImageView   img_show_more;
	}


	public MyshowHistoryAdapter(Context context,ArrayList<FriendShowInfos.ShowInfoItem> list) {

		inflater = LayoutInflater.from(context);
		mcontext = context;
		mList = list;
		mImageFetcher = new OriginalImageFetcher(context);
		// Placeholder shown while an image is still loading.
		mImageFetcher.setLoadingImageByDefault(R.drawable.default_list_item);


	}

	 @Override
	 public int getCount() {

	    // Includes position 0, which always draws the header rather than `mList.get(0)`, so the
	    // first list entry is never shown as a row.
	    return mList.size();
	 }

	 @Override
	 public Object getItem(int position) {
	        // Positions past the end return null instead of throwing.
	        if(position < mList.size())
	        {
	        	return mList.get(position);
	        }
	        else
	        	return null;
	 }

	 @Override
	 public long getItemId(int position) {
		 return position;
	 }

	public void setList(ArrayList<FriendShowInfos.ShowInfoItem> list) {
		// Only swaps the reference; the caller must call `notifyDataSetChanged` for the list to
		// redraw.
		mList =list;
	}

	public void clearAll() {

		mList.clear();
	}


	@Override
	public int getItemViewType(int position) {
		// Row 0 is type 0 (header) and every other row is type 1. With a view type count of 2, the
		// list only hands a recycled view back to a row of the same type. This keeps the holder
		// casts in `getView` matching the view's tag.
		if(position ==0)
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	 @SuppressLint("NewApi")
	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {


		if(position == 0) {

			Log.d("LatestShowListAdapter","VodItemHolderHeader,position:" + position + ",convertView:" + convertView);

			VodItemHolderHeader vih = null;

			if(convertView == null) {

				convertView = inflater.inflate(R.layout.lshow_list_header, null);

				Log.d("LatestShowListAdapter","VodItemHolderHeader,position:" + position + ",new convertView:" + convertView);
				vih = new VodItemHolderHeader();

				vih.show_pic     = (ImageView)convertView.findViewById(R.id.show_pic); 
				vih.header_img   = (ImageView)convertView.findViewById(R.id.header_img);
				vih.show_voice   = (TextView)convertView.findViewById(R.id.show_voice); 

				convertView.setTag(vih);

			} else {

				vih = (VodItemHolderHeader)convertView.getTag();
			}

			// An empty picture or avatar URL skips the `display` call, leaving whatever image the
			// header view already shows.
			if(UUShowApplication.myShowInfo.showpic.length() > 0)
			{
			     UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.showpic,vih.show_pic,R.drawable.default_show);
			}

			if(UUShowApplication.myShowInfo.useravatar.length() > 0)
				UUShowApplication.INSTANCE.display(UUShowApplication.myShowInfo.useravatar,vih.header_img,R.drawable.default_header);
			
			vih.show_voice.setText(UUShowApplication.myShowInfo.showvoice);


		} else {

			Log.d("LatestShowListAdapter","VodItemHolder,position:" + position + ",convertView:" + convertView);
			VodItemHolder vih = null;

			if(convertView == null) {

				convertView = inflater.inflate(R.layout.lshow_list_item, null);

				Log.d("LatestShowListAdapter","VodItemHolder,position:" + position + ",new convertView:" + convertView);
				vih = new VodItemHolder();

				vih.show_pic     = (ImageView)convertView.findViewById(R.id.show_pic); 
				vih.header_img   = (ImageView)convertView.findViewById(R.id.header_img);
				vih.show_voice   = (TextView)convertView.findViewById(R.id.show_voice); 
				vih.img_good_num     = (ImageView)convertView.findViewById(R.id.img_good_num); 
				vih.good_num         = (TextView)convertView.findViewById(R.id.good_num); 
				vih.img_shoucang_num = (ImageView)convertView.findViewById(R.id.img_shoucang_num); 
				vih.shoucang_num     = (TextView)convertView.findViewById(R.id.shoucang_num); 
				vih.img_show_more    = (ImageView)convertView.findViewById(R.id.show_more);

				convertView.setTag(vih);

			} else {

				vih = (VodItemHolder)convertView.getTag();
			}

			// The list entry is looked up by the same position, so position 5 shows
			// `mList.get(5)`.
			FriendShowInfos.ShowInfoItem info = (FriendShowInfos.ShowInfoItem)getItem(position);
			 
			
			Log.d(TAG,"get showinfo  name:" + info.strName + ",strHeadUrl:" + info.useravatar);
			
			// Empty URLs set the default drawable directly, so a recycled row does not keep the
			// previous row's image.
			if(info.showpic.length() > 0)
			{
			     UUShowApplication.INSTANCE.display(info.showpic,vih.show_pic,R.drawable.default_latestshow);
			}
			else
			     vih.show_pic.setImageResource(R.drawable.default_latestshow);


			if(info.useravatar.length() > 0)
				UUShowApplication.INSTANCE.display(info.useravatar, vih.header_img, R.drawable.default_list_item);
			else
				vih.header_img.setImageResource(R.drawable.default_list_item);


			vih.show_voice.setText(info.showvoice);
			vih.good_num.setText(Integer.toString(info.goodnum));
			vih.shoucang_num.setText(Integer.toString(info.collectnum));


			// The item is stored in each view's tag so the click listeners read the row currently
			// bound to the view, even after the view has been recycled for another position.
			vih.show_pic.setTag(info);
			vih.header_img.setTag(info);
			vih.img_show_more.setTag(info);

			// New listeners replace the old ones on every bind; the null and empty checks mean a
			// tap with no URL does nothing.
			vih.header_img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					Log.d(TAG,"onclick show_pic");
					FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)v.getTag();
					if(item.useravatar != null && item.useravatar.length() > 0)
					{
						Intent intent=new Intent(mcontext, ShowImgDetailActivity.class);
						intent.putExtra("url", item.useravatar);
						mcontext.startActivity(intent);
					}
				}
			});

			vih.show_pic.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					Log.d(TAG,"onclick show_pic");
					FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)v.getTag();
					if(item.showpic != null && item.showpic.length() > 0)
					{
						Intent intent=new Intent(mcontext, ShowImgDetailActivity.class);
						intent.putExtra("url", item.showpic);
						mcontext.startActivity(intent);
					}
				}
			});

			// The "more" button is hidden but keeps its space in the row layout, since it is set
			// `INVISIBLE` rather than `GONE`.
			vih.img_show_more.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}


}
