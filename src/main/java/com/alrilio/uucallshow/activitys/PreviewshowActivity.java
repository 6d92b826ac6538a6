/*
 * Previews a show on the call screen layout: it fills picture, avatar and show text from the
 * ShowInfoItem passed in the intent and shows the preview texts. It closes on the underlined link
 * or the D-pad up key.
 */
package com.alrilio.uucallshow.activitys;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;

public class PreviewshowActivity extends BaseActivity {
	final String TAG = "PreviewshowActivity"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_ui);
		TextView title = (TextView)findViewById(R.id.call_title);
		title.setText("预览我的秀");
		Bundle bundle = getIntent().getExtras();  
        // The intent must carry extras holding a serializable ShowInfoItem under "item"; otherwise
        // bundle or item is null and the calls below throw.
        FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem)bundle.getSerializable("item");	
        ImageView showpic = (ImageView) findViewById(R.id.show_img);
        UUShowApplication.INSTANCE.display(item.showpic, showpic, R.drawable.default_show);
        ImageView header = (ImageView) findViewById(R.id.calling_useravatar_img);
        UUShowApplication.INSTANCE.display(item.useravatar, header, R.drawable.default_header);
        setBarInfo(this,"预览我的秀");      
        TextView show_voice = (TextView)findViewById(R.id.calling_voice); 
        show_voice.setText(item.showvoice);   
        TextView preview_text = (TextView)findViewById(R.id.preview_text); 
        preview_text.setVisibility(View.VISIBLE);
        TextView preview_link_text = (TextView)findViewById(R.id.preview_link_text); 
        preview_link_text.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags with underline alone, so the next line turns
        // anti-aliasing back on.
        preview_link_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   // 下划线
        preview_link_text.getPaint().setAntiAlias(true);// 抗锯齿
        preview_link_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}        	
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDownKeyEvent keyCode:"+keyCode);
		// D-pad up closes the preview the same way the link does; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {  
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}	
}
