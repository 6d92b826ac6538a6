/*
 * Grid or list adapter over image URLs added one at a time with `addUrl`. Each row loads its URL
 * through `UUShowApplication.INSTANCE.display` into the view `image_item`, inflated from the
 * caller-supplied layout. The `image_select` view is visible only on the row whose position equals
 * the selection index.
 */
package com.alrilio.uucallshow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.ArrayList;

public class UrlListAdapter extends BaseAdapter {

	private ArrayList<String> list = new ArrayList<String>();

	private LayoutInflater inflater; 


	private OriginalImageFetcher mImageFetcher;

	/**
	 * A value of -1 means no row is selected, because row positions start at 0.
	 */
	private int mselIndex = -1;

	/**
	 * Used both as the loading placeholder for the fetcher and as the fallback in `display`.
	 */
	private int mdefaulimgid;

	/**
	 * The layout must contain views with ids `image_item` and `image_select`, because `getView`
	 * looks both up.
	 */
	private int mlayoutid;

	public class VodItemHolder {

		public ImageView   vod_icon;

		public ImageView   select_img;
	}


	public UrlListAdapter(Context context,int defaulimgid,int layoutid) {

		inflater = LayoutInflater.from(context);

		mImageFetcher = new OriginalImageFetcher(context);
		mImageFetcher.setLoadingImageByDefault(defaulimgid);

		mlayoutid = layoutid;

		mdefaulimgid =  defaulimgid;
	}

	@Override
	public int getCount() {

		return list.size();
	}


	public boolean addUrl(String strUrl) {

		list.add(strUrl);

		// Always returns true; duplicates are allowed and each becomes its own row.
		return true;
	}

	public void clearAll() {

		list.clear();
	}

	@Override
	public Object getItem(int position) {

		if(position < list.size()) {

			return list.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public int getSelIndex()
	{
		return mselIndex;
	}

	public void setSelIndex(int index)
	{
		// The index is not checked against the list size, and no redraw is triggered; an index
		// past the end simply marks no row.
		mselIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d("AvatarListAdapter","getView,position:" + position + ",convertView:" + convertView);
		VodItemHolder vih = null;

		if(convertView == null) {

			convertView = inflater.inflate(mlayoutid, null);

			vih = new VodItemHolder();

			vih.vod_icon      = (ImageView)convertView.findViewById(R.id.image_item); 

			vih.select_img = (ImageView)convertView.findViewById(R.id.image_select);

			convertView.setTag(vih);

		} else {

			vih = (VodItemHolder)convertView.getTag();
		}

		String strUrl = (String)getItem(position);

		Log.d("AvatarListAdapter","getView,position:" + position + ",url:" + strUrl);
		UUShowApplication.INSTANCE.display(strUrl,vih.vod_icon,mdefaulimgid);

		// Visibility is set in both branches because recycled views may still show the mark from
		// an earlier position.
		if(position == mselIndex)
		   vih.select_img.setVisibility(View.VISIBLE);
		else
		   vih.select_img.setVisibility(View.INVISIBLE);

		return convertView;
	}

	public void stopDownloadImg() {

		// Pauses only this adapter's fetcher; images requested through `display` are not touched
		// here.
		mImageFetcher.setPauseWork(true);
	}
}
