/*
 * Shows the about screen. It loads the layout, sets the bar title through the base activity's
 * setBarInfo, and renders the four section headings in fake bold.
 */
package com.alrilio.uucallshow.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.alrilio.uucallshow.R;

public class AboutActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setBarInfo(this, "UU来电秀介绍");
		setBold(R.id.about_l1_head);
		setBold(R.id.about_l2_head);
		setBold(R.id.about_l3_head);
		setBold(R.id.about_l4_head);
	}
	
	private void setBold(int id) {
		TextView tv = (TextView) findViewById(id);
		tv.getPaint().setFakeBoldText(true);
	}
}
