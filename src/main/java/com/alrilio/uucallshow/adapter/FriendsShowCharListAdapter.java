/*
 * Alphabetically grouped contact list that shows each contact with show info looked up by phone
 * number. The constructor scans the contact list once. It records, for each new initial letter,
 * the first row position and that row's section label, so a letter index can jump to a group.
 * getView repeats the same neighbour comparison to decide whether a row shows a group header. The
 * list is expected to be sorted by sort key, since grouping only compares each row with the row
 * before it.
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
import com.alrilio.uucallshow.utils.ContactUtil;
import com.cyvolio.cloud.util.bitmap.OriginalImageFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class FriendsShowCharListAdapter extends BaseAdapter {
	private final String TAG				= "FriendsShowListAdapter";
	private LayoutInflater inflater;
	private List<ContactUtil.ContactDao> list;
	private OriginalImageFetcher mImageFetcher;
	private FriendShowInfos mfriendShowInfos;
	private final static String NUMBER = "number";
	private final static String NAME = "name";
	private final static String SORT_KEY = "sort_key";
	private HashMap<String,Integer> alphaIndexer;
	private String[] sections;

	public FriendsShowCharListAdapter(Context context,FriendShowInfos friendShowInfos,List<ContactUtil.ContactDao> contactList) {
		assert context!= null;
		inflater = LayoutInflater.from(context);	
		list		= contactList;
		mfriendShowInfos = friendShowInfos;
		alphaIndexer 	= new HashMap<String, Integer>();
		// Sized to the whole list. Only the first row of each group gets a label, and the other
		// slots stay null.
		sections		= new String[list.size()];
		
		for(int i=0;i<list.size();i++){
		   String currentStr = getAlpha(list.get(i).sortkey);
		   // The placeholder " " never equals a getAlpha result, so row 0 always starts a group.
		   // Example: sort keys "an", "bo", "bi", "co" map A to 0, B to 1 and C to 3, and
		   // sections[2] stays null.
		   String previousStr = (i-1)>=0?getAlpha(list.get(i-1).sortkey):" ";
		   if(!previousStr.equals(currentStr)){
				// If a letter shows up again after a different letter, the later position
				// overwrites the earlier one.
				alphaIndexer.put(currentStr, i);
				sections[i] = currentStr;
		    }
		}
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public Object getShowItem(int position){
		ContactUtil.ContactDao cv = list.get(position);
		return mfriendShowInfos.getItem(cv.phoneNo);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getPositonByStr(String s){
		// Returns -1 for a letter with no group.
		return alphaIndexer.get(s)!=null?alphaIndexer.get(s):-1;
	}
	public String getSectionStr(int position){
		// Null for rows that do not start a group.
		return sections[position];
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VodItemHolder vih;
		
		Log.d("AvatarListAdapter","getView,position:"+position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);
			vih = new VodItemHolder();
			vih.alpha		= (TextView) convertView.findViewById(R.id.alpha);
			vih.vod_icon	= (ImageView) convertView.findViewById(R.id.image_item);
			vih.vod_name	= (TextView) convertView.findViewById(R.id.text_item);
			vih.show_name   = (TextView) convertView.findViewById(R.id.show_text_item);
			convertView.setTag(vih);
		}else{
			vih = (VodItemHolder) convertView.getTag();
		}
		ContactUtil.ContactDao cv = list.get(position);
		// With no show entry for this number the row shows the contact's name, the default picture
		// and no show text.
		FriendShowInfos.ShowInfoItem info = mfriendShowInfos.getItem(cv.phoneNo);
		if(null != info){
			Log.d(TAG,"get showinfo  name:"+info.strName+",strHeadUrl:"+info.useravatar);
			vih.vod_name.setText(info.strName);
			// A null or empty avatar URL shows the default picture. This also replaces any image
			// left in a recycled view.
			if( info.useravatar != null && info.useravatar.length()>0){
				UUShowApplication.INSTANCE.display(info.useravatar, vih.vod_icon,R.drawable.default_list_item);
			}else{
				vih.vod_icon.setImageResource(R.drawable.default_list_item);
			}
			if( info.showvoice != null && info.showvoice.length()>0){
				vih.show_name.setText(info.showvoice);
			}else{
				// An empty showvoice clears the previous row's text in a recycled view.
				vih.show_name.setText("");
			}
		}else{
			Log.e(TAG,"get showinfo  error error position:"+position);
			vih.vod_name.setText(cv.name);
			vih.vod_icon.setImageResource(R.drawable.default_list_item);
			vih.show_name.setText("");
		}
		String currentStr = getAlpha(cv.sortkey);
		String previousStr = (position-1)>=0?getAlpha(list.get(position-1).sortkey):" ";
		// The header is shown only when this row's letter differs from the previous row's. GONE
		// hides a header left over in a recycled row.
		if(!previousStr.equals(currentStr)){//分组
			vih.alpha.setVisibility(View.VISIBLE);
			vih.alpha.setText(currentStr);
		}else{
			vih.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * Returns the upper-cased first non-blank character if it is an ASCII letter, and "#"
	 * otherwise. Examples: " zhang" gives "Z", "3abc" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str){
		if(str==null){
			return "#";
		}
		if(str.trim().length()==0){
			return "#";
		}
		char c = str.trim().substring(0,1).charAt(0);
		// The pattern is compiled on every call and tested against a single character.
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if(pattern.matcher(c+"").matches()){
			return (c+"").toUpperCase();
		}else{
			return "#";
		}
	}
	
	
	public class VodItemHolder{
		public ImageView vod_icon;
		public TextView vod_name;
		public TextView alpha;
		public TextView show_name;
	}
	
	public class AvatarInfo{
		public String strUrl;
		public String strName;
	}
}
