/*
 * Shows the help screen. It loads the layout, sets the bar title, and renders the six question
 * headings in fake bold through setBold.
 */
package com.alrilio.uucallshow.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.alrilio.uucallshow.R;

public class HelpActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setBarInfo(this, "使用帮助");
		setBold(R.id.help_q1_head);
		setBold(R.id.help_q2_head);
		setBold(R.id.help_q3_head);
		setBold(R.id.help_q4_head);
		setBold(R.id.help_q5_head);
		setBold(R.id.help_q6_head);
	}
	
	/**
	 * Each id must name a TextView in activity_help; otherwise the cast or the paint call fails.
	 */
	private void setBold(int id) {
		TextView tv = (TextView) findViewById(id);
		tv.getPaint().setFakeBoldText(true);
	}
}
