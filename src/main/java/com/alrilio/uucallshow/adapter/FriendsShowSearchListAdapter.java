/*
 * Fills a search result list of contacts, where each row shows the friend's show info looked up by
 * the contact's phone number in the shared FriendShowInfos. getView looks up that info each time a
 * row is drawn, so info added to FriendShowInfos later appears once the list redraws. A contact
 * with no show info falls back to its contact name and the default icon. Rows are recycled through
 * a VodItemHolder kept in each row view's tag. SetList swaps the backing list; the caller must
 * notify the adapter for the change to show.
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
import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.utils.ContactUtil.ContactDao;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.List;
import java.util.regex.Pattern;

public class FriendsShowSearchListAdapter extends BaseAdapter {
	
	private List<ContactDao> list;
	private LayoutInflater inflater;
	
	private final String TAG = "FriendsShowListAdapter";
	
    private OriginalImageFetcher mImageFetcher;
    
    private FriendShowInfos mfriendShowInfos;

   public FriendsShowSearchListAdapter(Context context, FriendShowInfos friendShowInfos, List<ContactDao> contactList) {
         assert (context != null);
         inflater = LayoutInflater.from(context);
         // The list is stored by reference, so the caller's later changes to it show up here on
         // the next redraw.
         list = contactList;
         mfriendShowInfos = friendShowInfos;
   }
   
   public boolean SetList(List<ContactDao> contactList)
   {
	   list = contactList;
	   return true;
   }

   @Override
   public Object getItem(int position) {
         return list.get(position);
   }
   
   //获取展示内容
   public Object getShowItem(int position) {
	   ContactDao cv = list.get(position);
	   // Returns a ShowInfoItem, or null when the phone number has no show info (getView handles
	   // that case).
	   return mfriendShowInfos.getItem(cv.phoneNo);
	}

   @Override
   public int getCount() {
         return list.size();
   }

   @Override
   public long getItemId(int position) {
         // The id is just the position, so it changes whenever SetList swaps or reorders the list.
         return position;
   }

   @SuppressLint("NewApi")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

	   Log.d("AvatarListAdapter", "getView,position:" + position);
	   
	   VodItemHolder vih = null;
	   
		   // A new row inflates the layout and caches its child views in a holder; a recycled row
		   // takes the holder back from its tag.
		   if (convertView == null){
			   convertView = inflater.inflate(R.layout.listview_item, null);
			   vih = new VodItemHolder();
			    vih.alpha = (TextView) convertView.findViewById(R.id.alpha);
				vih.vod_icon = (ImageView) convertView.findViewById(R.id.image_item);
				vih.vod_name = (TextView) convertView.findViewById(R.id.text_item);
				vih.show_name = (TextView) convertView.findViewById(R.id.show_text_item);
				convertView.setTag(vih);
		   }else{
			   vih = (VodItemHolder) convertView.getTag();
		   }
		   
		   
		   ContactDao cv = list.get(position);
			// Show info is matched by phoneNo, not by position.
			ShowInfoItem info = mfriendShowInfos.getItem(cv.phoneNo);
		   // Without show info the row shows the contact's name, the default icon and no text, so a
		   // recycled row keeps nothing of the previous contact.
		   if (info == null)
		   {
			   Log.e(TAG, "get showinfo  error error position:" + position);
			   vih.vod_name.setText(cv.name);
			   vih.vod_icon.setImageResource(R.drawable.default_list_item);
			   vih.show_name.setText("");
			   vih.alpha.setVisibility(View.GONE);
		   }else {
			   Log.d(TAG, "get showinfo  name:" + info.strName + ",strHeadUrl:" + info.useravatar);
		   
		   			vih.vod_name.setText(info.strName);
					// A null or empty avatar URL sets the default icon directly, so a recycled row
					// never keeps the previous contact's avatar.
					if (info.useravatar!=null && info.useravatar.length() > 0)
					{
						UUShowApplication.INSTANCE.display(info.useravatar, vih.vod_icon,R.drawable.default_list_item);
					} else {
						vih.vod_icon.setImageResource(R.drawable.default_list_item);
					}
		    	
		    	// When showvoice is empty the text is cleared, so a recycled row does not show the
		    	// earlier row's voice text.
		    	if (info.showvoice != null && info.showvoice.length() > 0)
		    	{
		    		vih.show_name.setText(info.showvoice);
		    	} else {
		    		vih.show_name.setText("");
		    	}
		    	
		    	//隐藏字母
		    	vih.alpha.setVisibility(View.GONE);
		    	}

         return convertView;
   }
   
   public class AvatarInfo{
	   public String strName;
	   public String strUrl;
	   
   }
   
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class VodItemHolder {
		public TextView alpha;
		public ImageView vod_icon;
		public TextView vod_name;
		public TextView show_name;
	}
	
	/**
	 * Returns the first non-blank character upper-cased if it is an ASCII letter, else "#"; for
	 * example " bob" gives "B", "3x" gives "#" and null or "  " gives "#".
	 */
	private String getAlpha(String str) {
	      if (str == null) {
	            return "#";
	      }
	      if (str.trim().length() == 0) {
	            return "#";
	      }
	      char c = str.trim().substring(0, 1).charAt(0);
	      Pattern pattern = Pattern.compile("^[A-Za-z]+$");
	      if (pattern.matcher(c + "").matches()) {

	            return (c + "").toUpperCase();
	      } else {

	            return "#";
	      }
	}
}
