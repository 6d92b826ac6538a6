/*
 * Flat list of show entries, read straight from a FriendShowInfos by position. Each row shows the
 * entry's name, its avatar (or the default picture) and its show text. Count and items come from
 * the FriendShowInfos at the time of each call, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.alrilio.uucallshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

public class FriendsShowListAdapter extends BaseAdapter {
	private final String TAG				= "FriendsShowListAdapter";
	private LayoutInflater inflater;
	private OriginalImageFetcher mImageFetcher;
	private FriendShowInfos mfriendShowInfos;

	public FriendsShowListAdapter(Context context,FriendShowInfos friendShowInfos) {
		assert context!= null;
		inflater = LayoutInflater.from(context);	
		mImageFetcher	= new OriginalImageFetcher(context);
		mImageFetcher.setLoadingImageByDefault(R.drawable.default_list_item);
		mfriendShowInfos = friendShowInfos;
	}
	@Override
	public int getCount() {
			// The count is read live from the shared FriendShowInfos, not from a copy.
			return mfriendShowInfos.GetCount();
	}


	@Override
	public Object getItem(int position) {
			// Positions at or past the count give null, which getView logs as an error.
			if (position < mfriendShowInfos.GetCount()) {
				return mfriendShowInfos.GetAt(position);
			}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("AvatarListAdapter","getView,position:"+position);
		VodItemHolder vih;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);
			vih = new VodItemHolder();
			vih.vod_icon	= (ImageView) convertView.findViewById(R.id.image_item);
			vih.vod_name	= (TextView) convertView.findViewById(R.id.text_item);
			vih.show_name   = (TextView) convertView.findViewById(R.id.show_text_item);
			convertView.setTag(vih);
		}else{
			vih = (VodItemHolder) convertView.getTag();
		}
		final FriendShowInfos.ShowInfoItem info = (FriendShowInfos.ShowInfoItem)getItem(position);
		if(null != info){
			Log.d(TAG,"get showinfo  name:"+info.strName+",strHeadUrl:"+info.useravatar);
			vih.vod_name.setText(info.strName);
			if( info.useravatar != null && info.useravatar.length()>0){
				// Loads the avatar through the application-wide display helper, which uses the
				// default drawable as its placeholder.
				UUShowApplication.INSTANCE.display(info.useravatar, vih.vod_icon,R.drawable.default_list_item);
			}else{
				vih.vod_icon.setImageResource(R.drawable.default_list_item);
			}
			// A null or empty value clears the recycled row's old text.
			if( info.showvoice != null && !info.showvoice.isEmpty()){
				vih.show_name.setText(info.showvoice);
			}else{
				vih.show_name.setText("");
			}
		}else{
			// With no entry, a recycled row keeps the texts and image it already had.
			Log.e(TAG,"get showinfo  error error position:"+position);
		}
		return convertView;
	}
	
	
	public class VodItemHolder{
		public ImageView vod_icon;
		public TextView vod_name;
		public TextView show_name;
	}
	
	public class AvatarInfo{
		public String strUrl;
		public String strName;
	}
}
