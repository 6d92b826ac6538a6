/*
 * Shows the image at the URL from the "url" extra, with the default show placeholder until it
 * loads, and closes the screen when the image is tapped.
 */
package com.alrilio.uucallshow.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;

public class ShowImgDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_img_detail);
		ImageView image = (ImageView)findViewById(R.id.image);
		String showUrl = getIntent().getStringExtra("url");
		UUShowApplication.INSTANCE.display(showUrl, image, R.drawable.default_show);
	
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImgDetailActivity.this.finish();
			}
		});
	}
}
