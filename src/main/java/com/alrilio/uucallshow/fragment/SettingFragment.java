package com.alrilio.uucallshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.activitys.AboutActivity;
import com.alrilio.uucallshow.activitys.HelpActivity;
import com.alrilio.uucallshow.activitys.LoadingActivity;
import com.alrilio.uucallshow.activitys.RegisterActivity;

public class SettingFragment extends Fragment {

	/**
	 * title is not used.
	 */
	public static SettingFragment newInstance(String title) {
		return new SettingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_setting, null);
		((TextView) mView.findViewById(R.id.base_title)).setText("设置");
		View.OnClickListener rowListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.load_sinaweibo:
					// The import screen receives this exact spelling as loadpos.
					LoadingActivity.importSinaWeibo(getActivity(), "seeting");
					break;
				case R.id.load_qqweibo:
					LoadingActivity.importQQWeibo(getActivity(), "seeting");
					break;
				case R.id.help:
					startActivity(new Intent(getActivity(), HelpActivity.class));
					break;
				case R.id.about:
					startActivity(new Intent(getActivity(), AboutActivity.class));
					break;
				// Opens registration with the current phone id in "local_phoneId". Nothing stored
				// is cleared here.
				case R.id.loginout:
					Intent intent = new Intent(getActivity(), RegisterActivity.class);
					intent.putExtra("local_phoneId", UUShowApplication.local_phoneId);
					startActivity(intent);
					break;
				}
			}
		};
		// Each of these ids has to exist in fragment_setting, or findViewById returns null and the
		// call throws.
		int[] rows = {R.id.load_sinaweibo, R.id.load_qqweibo, R.id.help, R.id.about, R.id.loginout};
		for (int row : rows) {
			mView.findViewById(row).setOnClickListener(rowListener);
		}
		return mView;
	}
}
