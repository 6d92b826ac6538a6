package com.alrilio.uucallshow.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilio.uucallshow.R;

/**
 * A screen under a title bar. The bar is set up in onCreate, so its title and back button can be
 * set before setContentView, which puts the screen's own layout below the bar.
 */
public class BaseActivity extends Activity {
	private LinearLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super, because this class's override only fills the content area, which does not
		// exist yet.
		super.setContentView(R.layout.base_activity_with_titlebar);
		mContent = (LinearLayout) findViewById(R.id.base_content);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Replaces any earlier layout. mContent exists only after onCreate.
		mContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContent, true);
	}

	/**
	 * activity is not used; the bar set up here belongs to this screen.
	 */
	public void setBarInfo(Activity activity, String title) {
		setBarTitle(title);
		setLeftButtonEnable();
	}

	public void setBarTitle(String title) {
		((TextView) findViewById(R.id.base_title)).setText(title);
	}

	/**
	 * Shows the back button, which closes the screen.
	 */
	public void setLeftButtonEnable() {
		View back = findViewById(R.id.base_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
