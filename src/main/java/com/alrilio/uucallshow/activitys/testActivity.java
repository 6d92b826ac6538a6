/*
 * A test screen that binds a TotiPotentListView and registers itself as its listener. Its data
 * hook returns null and both refresh hooks return true.
 */
package com.alrilio.uucallshow.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.widget.TotiPotentListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class testActivity extends Activity implements TotiPotentListView.ICommViewListener  {
	final String TAG			= "testActivity";
	TotiPotentListView loadDataView = null;
	private ImageView jujue;
	private ImageView jieting;
	private WeakReference<Context> mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testui);
		loadDataView = (TotiPotentListView) findViewById(R.id.main_pull_refresh_view);
		// The view calls the four listener methods below. None of them loads or stores any data.
		loadDataView.setCommViewListener(this);
		
	}
	@Override
	public List<Object> doInBackGround(int CurrentPage) {

		return null;
	}
	@Override
	public void callBackListData(List<Object> initdata) {
		
	}
	@Override
	public boolean onHeadRefresh() {
		return true;
		
	}
	@Override
	public boolean onFooterRefresh() {
		return true;
	}

}
