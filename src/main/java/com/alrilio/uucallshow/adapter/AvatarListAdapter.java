/*
 * List adapter that holds URL and name pairs in insertion order and shows each as a row. The row
 * shows the name and an image fetched from the URL.
 */
package com.alrilio.uucallshow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class AvatarListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Append-only list of AvatarInfo. Duplicates are kept, and the count shown as "imported" is
	 * its size.
	 */
	private List list = new ArrayList();
	private OriginalImageFetcher mImageFetcher;
	
	public AvatarListAdapter(Context context) {
		inflater = LayoutInflater.from(context);	
		mImageFetcher	= new OriginalImageFetcher(context);
		// Rows show this drawable while their image is still loading.
		mImageFetcher.setLoadingImageByDefault(R.drawable.default_list_item);
	}
	@Override
	public int getCount() {
			return list.size();
	}
	public boolean addAvatarInfo(String strUrl,String strName){
		AvatarInfo	info	= new AvatarInfo();
		info.strUrl 	= strUrl;
		info.strName	= strName;
		list.add(info);
		return true;
	}
	@Override
	public Object getItem(int position) {
			// Positions at or past the end give null rather than throwing.
			if (position < list.size()) {
				return list.get(position);
			}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("AvatarListAdapter","getView,position:"+position);
		// Views are inflated only when no recycled view is passed in. The holder stored in the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);
			VodItemHolder vih = new VodItemHolder();
			vih.vod_icon	= (ImageView) convertView.findViewById(R.id.image_item);
			vih.vod_name	= (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(vih);
		}
		VodItemHolder vih = (VodItemHolder) convertView.getTag();
		final AvatarInfo aInfo = (AvatarInfo)getItem(position);
		
		vih.vod_name.setText(aInfo.strName);
		// The fetcher loads the image asynchronously into the row's icon.
		mImageFetcher.loadImage(aInfo.strUrl, vih.vod_icon);
		
		return convertView;
	}
	public void stopDownloadImg() {
		// Pauses the fetcher's image work. Nothing here resumes it.
		mImageFetcher.setPauseWork(true);
    }
	
	public class VodItemHolder{
		public ImageView vod_icon;
		public TextView vod_name;
	}
	
	public class AvatarInfo{
		public String strUrl;
		public String strName;
	}
}
