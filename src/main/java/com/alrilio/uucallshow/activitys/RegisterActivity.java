/*
 * Lets a user register or log in with a phone number and an SMS verification code. The get-code
 * button checks the number and asks UServer for a code. On success, uListener starts a countdown:
 * a Timer task posts ticks to mTimerHandler, which updates the button label. The register button
 * sends the number and code; on success both are saved in preferences and the screen moves to
 * LoadingActivity or MainActivity. A content observer on the SMS provider runs getsmsyzm, which
 * reads the newest inbox message from a configured sender and fills the code field.
 */
package com.alrilio.uucallshow.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.utils.UUSharePrefence;
import com.alrilio.uucallshow.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity{

	final String TAG = "RegisterActivity";
	private EditText phoneno_edit;
	private EditText verifycode_edit;
	private LinearLayout register_btn;
	private TextView get_verifycode_btn;
	private static final int toastDuration = 2000;
	private static final int SEND_PERIOD = 60;
	public static final int MSG_TIMER = 10101010;
	/**
	 * Countdown value shown on the get-code button. It is reset to SEND_PERIOD on each new timer
	 * and again when it reaches zero, so a later request always restarts from 60.
	 */
	private int seconds = SEND_PERIOD;
	/**
	 * Holds the single active countdown timer, or null when none runs. startTimer and stopTimer
	 * test this field to keep at most one running.
	 */
	private Timer mTimer = null;
	private PopupWindow mPopupWindow;
	/**
	 * The number is captured when a code is requested, not when registering. The register call and
	 * the saved preference therefore use whatever was typed at get-code time.
	 */
	private String m_phoneNum = "";
	private String m_verifyNum = "";
	private String mSessionid = "";
	private UUSharePrefence sharePrefence;
	private  SharedPreferences.Editor  editor;
	
	private String jsonStrPhonenoUIDBindResp = null;
	private int mUid;
	/**
	 * Set when the activity is opened with a non-empty local_phoneId extra. It switches the
	 * success toast and decides whether a missing avatar preference leads to LoadingActivity or
	 * MainActivity.
	 */
	private boolean isLoginout = false;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_register);  
        
        sharePrefence = UUSharePrefence.getInstance(this);
        // Rereads the inbox for the verification code whenever an SMS arrives.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentObserver);
        Log.d(TAG,"RegisterActivity onCreate");
        phoneno_edit = (EditText)findViewById(R.id.phoneno_edit);
        phoneno_edit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			@SuppressLint("NewApi")
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
        
        verifycode_edit = (EditText)findViewById(R.id.verifycode_edit);
        // The code field stays disabled until a code has been requested. The get-code click
        // handler enables it.
        verifycode_edit.setEnabled(false);
        verifycode_edit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			@SuppressLint("NewApi")
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
              
        register_btn = (LinearLayout)findViewById(R.id.button_register);
        register_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_verifyNum = verifycode_edit.getText().toString().trim();
                // The code must be exactly six digits. For example, "12345" or "12a456" shows a
                // toast and sends nothing.
                if ( m_verifyNum.length() <= 0 ) {
                	Utils.showToast(v.getContext(), "验证码不能为空", toastDuration);
                	return;
                } else if ( !m_verifyNum.matches("^[0-9]{6}$")) {
                	Utils.showToast(v.getContext(), "请输入正确的验证码", toastDuration);
                	return;
                }
                // Stops any running countdown before registering and restores the label, because
                // the countdown is no longer needed once a code is submitted.
                stopTimer();
				get_verifycode_btn.setText("获取验证码");
				UServer uServer = new UServer(); 
	        	// The phone number is passed twice, with the global peer id between the two
	        	// copies. The reply arrives in uListener.onRegisterUser.
	        	uServer.register_user(m_phoneNum, UUShowApplication.gPeerId,
	        			m_phoneNum, m_verifyNum, uListener);
	        	showPopupWindow();
			}
        });
        
                
        get_verifycode_btn = (TextView)findViewById(R.id.get_verity_code);
        get_verifycode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            m_phoneNum = phoneno_edit.getText().toString().trim();
                if ( m_phoneNum.length() <= 0 ) {
                	Utils.showToast(v.getContext(), "请输入手机号", toastDuration);
                    return;
                } else if ( !m_phoneNum.matches("^1[0-9]{10}$")) {
                	Utils.showToast(v.getContext(), "请输入正确的手机号", toastDuration);
                    return;
                }
    			UServer uServer = new UServer(); 
	    		uServer.get_verfycode(m_phoneNum, UUShowApplication.gPeerId, m_phoneNum, uListener);
	    		
	    		// The register button and code field are enabled right after the request is sent,
	    		// without waiting for the server's reply.
	    		register_btn.setVisibility(View.VISIBLE);
	    		verifycode_edit.requestFocus();
	    		verifycode_edit.setEnabled(true);
			}
        });
        
        String local_phoneId = getIntent().getStringExtra("local_phoneId");
        // Login mode prefills the number and labels the button "下一步". The user still has to
        // request and enter a code.
        if(local_phoneId != null && !local_phoneId.equals("")){
            isLoginout = true;
        	phoneno_edit.setText(local_phoneId);
        	TextView register_btn_text = (TextView)register_btn.findViewById(R.id.button_register_text);
        	register_btn_text.setText("下一步");
        	register_btn.setVisibility(View.VISIBLE);
	        get_verifycode_btn.setEnabled(true);
        }
    } 
    
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	
	protected void startTimer(int timer_period) {
		// Keeps at most one timer running and rejects periods under 500 ms. A second start while
		// one is active does nothing; a new timer counts down from SEND_PERIOD.
		if (mTimer == null && timer_period >= 500) {
			seconds = SEND_PERIOD;
			mTimer = new Timer();
			// With a delay of 0, the first tick fires at once. At 1000 ms per tick, the label
			// shows 59 immediately and reaches 0 after 60 ticks, about 59 seconds later.
			mTimer.schedule(new TaskInfoTask(), 0, timer_period);
		}
	}

	protected void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	protected class TaskInfoTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer's background thread. It only sends a message, so the views are
			// touched on the handler's thread.
			Message msg = new Message();
			msg.what = MSG_TIMER;
			mTimerHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper. All
	 * countdown view changes happen there.
	 */
	private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == MSG_TIMER) {
				seconds--;
				get_verifycode_btn.setText(String.format("重新发送（%ss）", seconds));
				// At zero the timer is cancelled and the get-code button becomes usable again, so
				// the user can request a new code.
				if (seconds == 0) {
					stopTimer();
					register_btn.setEnabled(true);
					get_verifycode_btn.setText("获取验证码");
					get_verifycode_btn.setEnabled(true);
					seconds = SEND_PERIOD;
				}
			}
		}
	};
	
	/**
	 * Maps server result codes to toasts. Only 200 starts the countdown and locks the get-code
	 * button; unknown codes fall back to a network-unavailable message.
	 */
	public boolean onSendMessage(int result, String strMsg, int reqType) {
		Log.i(TAG, "onSendMessage result = " + result);
		switch (result) {
		case 200:
			startTimer(1000);
			get_verifycode_btn.setEnabled(false);
			break;
		case 300:
			Utils.showToast(this, "缺少参数", toastDuration);
			break;
		case 301:
			Utils.showToast(this, "参数格式有误", toastDuration);
			break;
		case 400:
			Utils.showToast(this,"ip被访问控制机制屏蔽",toastDuration);
			break;
		case 401:
			Utils.showToast(this,"同个手机访问过于频繁",toastDuration); 
			break;
		case 402:
			Utils.showToast(this,"from不在白名单内",toastDuration); 
			break;
		case 403:
			Utils.showToast(this,"注册网关返回506（ip异常）",toastDuration); 
			break;
		case 404:
			Utils.showToast(this,"登录态验证不通过",toastDuration); 
			break;
		case 405:
			Utils.showToast(this,"修改初始密码时查不到对应记录",toastDuration); 
			break;
		case 406:
			Utils.showToast(this,"修改初始密码时超时",toastDuration); 
			break;
		case 500:
			Utils.showToast(this, "接口奔溃", toastDuration);
			break;
		case 600:
			Utils.showToast(this, "验证码错误", toastDuration);
			break;
		case 601:
			Utils.showToast(this,"注册网关返回507（验证码错误）",toastDuration); 
			break;
		case 700:
			Utils.showToast(this,"登录手机不存在，但安全手机存在",toastDuration); 
			break;
		case 701:
			Utils.showToast(this,"密码太过简单",toastDuration); 
			break;
		default:
			Utils.showToast(this, "当前网络不可用，请稍后登陆", toastDuration);
			break;
		}
		return false;
	}
	
	private URequestListener uListener = new URequestListener() {
		
		@Override
		public boolean onUploadPicture(int nresult, int nFileType, String strUrl) {
			Log.d(TAG,"onUploadPicture");
			return false;
		}
		@Override
		public boolean onUpdateContact(int nresult, ArrayList<String> phoneList, String operate) {
			Log.d(TAG,"onUpdateContact");
			return true;
		}
		@Override
		public boolean onGetvifycode(int nresult, final String strMsg) {
			// This callback may arrive off the main thread. The timer only posts to its handler,
			// but button and toast changes go through sHandler.post. The countdown starts only
			// when the request succeeded.
			if (nresult == 0) {
				startTimer(1000);
				sHandler.post(new Runnable() {
					public void run() {
						get_verifycode_btn.setEnabled(false);
						Utils.showToast(RegisterActivity.this, "请求验证码成功", toastDuration);
					}
				});
			}
			else {
				sHandler.post(new Runnable() {
					public void run() {
						Utils.showToast(RegisterActivity.this, "请求验证码失败:" + strMsg, toastDuration);
					}
				});
			}	
			return false;
		}
		@Override
		public boolean onRegisterUser(int nresult, final String strMsg) {
			stopTimer();
			// Any nresult of zero or more counts as success. The phone number and code are stored
			// before navigating.
			if (nresult == 0 || nresult > 0) {
				// The number is written to the application-wide field as well as to preferences
				// under "local_phoneid", together with the code under "local_veritycode".
				UUShowApplication.local_phoneId = m_phoneNum;
				sharePrefence.putString("local_phoneid", UUShowApplication.local_phoneId);
				sharePrefence.putString("local_veritycode", m_verifyNum);
				sHandler.post(new Runnable() {
					public void run() {
		                if(isLoginout){
		                	Utils.showToast(RegisterActivity.this, "登录成功",toastDuration);
		                }else{
		                	Utils.showToast(RegisterActivity.this, "注册成功",toastDuration);
		                }
		                // An empty "loading_avatar" preference sends a new registration to
		                // LoadingActivity. Login mode, or any stored avatar value, goes straight
		                // to MainActivity.
		                if ( sharePrefence.getString("loading_avatar", "").equals("") ) {
		                	if(!isLoginout){
		                		// finish() only schedules the activity's end, so the following
		                		// startActivity still launches the next screen.
		                		finish();
		        				Intent intent = new Intent(RegisterActivity.this, LoadingActivity.class);
		        				RegisterActivity.this.startActivity(intent);
		                	}else{
		                		finish();
		        				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		        				RegisterActivity.this.startActivity(intent);
		                	}
		                }
		                else {
		                	finish();
		                	Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		    				RegisterActivity.this.startActivity(intent);
		                }
					}
				});
			}
			else {
				sHandler.post(new Runnable() {
					public void run() {
						Utils.showToast(RegisterActivity.this, "注册失败:" + strMsg, toastDuration);
					}
				});
			}
			return false;
		}
		@Override
		public boolean onGetmyShowHistory(int nresult,
				ArrayList<FriendShowInfos.ShowInfoItem> sList) {
			return false;
		}
		@Override
		public boolean onPostMyShow(int nresult, String strMsg) {
			Log.d(TAG,"onPostMyShow:" + nresult);
			return false;
		}
		@Override
		public boolean onGetFriendshows(int nresult,
				ArrayList<FriendShowInfos.ShowInfoItem> sList) {
			Log.d(TAG,"onGetFriendshows size:" + sList.size());
			return true;
		}
		@Override
		public boolean onGetShowPicList(int nresult, ArrayList<String> urlList) {
			return false;
		}
		@Override
		public boolean onGetMyshow(int nresult, FriendShowInfos.ShowInfoItem showInfo) {
			Log.d(TAG,"onGetMyshow");
			return true;
		}
		@Override
		public boolean onIncshowgoodnum(int nresult) {
			return false;
		}
		@Override
		public boolean onCollectshow(int nresult) {
			return false;
		}
		@Override
		public boolean onGetUserAvatarList(int nresult,
				ArrayList<String> urlList) {
			return false;
		}
		@Override
		public boolean onGetLatestShows(int nresult,
				ArrayList<FriendShowInfos.ShowInfoItem> sList) {
			return false;
		}
	};
	
	/**
	 * Used only to post Runnables onto the main thread from uListener callbacks. Its handleMessage
	 * merely logs.
	 */
	private Handler sHandler=new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            Log.d(TAG, "handleMessage msg:" + inputMessage.what);
        }
    };
	

	private void showPopupWindow() {
	}
	
	/**
	 * Handles messages on the main thread. 0 hashes the number and opens MainActivity, 1 resets
	 * the countdown UI after a failed login, and 2 tries to fill the code from the SMS inbox.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage what = " + msg.what);
			switch (msg.what) {
			case 0:
				Utils.phonenoHash(getApplicationContext(), m_phoneNum);
				finish();
				// 跳转到主界面
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				RegisterActivity.this.startActivity(intent);
				break;
			case 1:
				stopTimer();
				register_btn.setEnabled(true);
				get_verifycode_btn.setText("获取验证码");
				get_verifycode_btn.setEnabled(true);
				Utils.showToast(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
				break;
			case 2:
				String codestr = null;
				try {
					// getsmsyzm can throw, for example when the configured length is not a number.
					// The catch keeps the observer path from crashing. An empty result still
					// replaces the field's text with "".
					codestr = getsmsyzm();
					if(codestr != null)
						verifycode_edit.setText(codestr);
				} catch (Exception e) {
					Log.e(TAG, "验证码提取失败：" + codestr);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Constructed with mHandler, so onChange is delivered on the main looper. It defers the inbox
	 * read by sending message 2.
	 */
	ContentObserver contentObserver = new ContentObserver(mHandler) {
		public void onChange(boolean selfChange) {
			Log.d(TAG, "onChange selfChange = " + selfChange);
			super.onChange(selfChange);
			mHandler.sendEmptyMessage(2);
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer and stops the countdown so neither calls into this destroyed
		// activity.
		getContentResolver().unregisterContentObserver(contentObserver);
		stopTimer();
	}

	/**
	 * Builds a JSON string with "mac" and "device_id". The id falls back from the telephony device
	 * id to the Wi-Fi MAC, then to ANDROID_ID. Any exception, such as a missing permission, makes
	 * it return null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
    public String getsmsyzm() {
    	Log.d(TAG, "getsmsyzm");
        Uri uri = Uri.parse("content://sms/inbox");
        // Sender number and code length come from the analytics agent's online config, with
        // built-in defaults when the value is missing or empty.
        String smsmms_YZMPhoneNo =  MobclickAgent.getConfigParams(this, "YZMPhoneNo");
        if(smsmms_YZMPhoneNo == null  || smsmms_YZMPhoneNo.length() == 0)
        	smsmms_YZMPhoneNo = "106575587754";
        String smsmms_YZMLENGTH =  MobclickAgent.getConfigParams(this, "YZMLength");
        if(smsmms_YZMLENGTH == null  || smsmms_YZMLENGTH.length() == 0)
        	smsmms_YZMLENGTH = "6";
 
        String[] projection = new String[] {"address",
                             "person", "body"
                            };
        // 发送方号码作为参数传入，避免拼接到查询语句中
        String selection = " address=? ";
        String[] selectionArgs = new String[] { smsmms_YZMPhoneNo };
        String sortOrder = "date desc";
 
        //注意uri的权限
        Cursor cur = managedQuery(uri, projection, selection, selectionArgs, sortOrder);
        if (cur != null && cur.getCount() > 0) {
            // Sorting by date descending makes the first row the newest message from that sender.
            // Its newlines are turned into spaces before matching.
            cur.moveToFirst();
 
            String smsbody = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            // Below API 14 the cursor is closed here. On later versions it is left to the
            // activity's managed-cursor handling from managedQuery.
            if(Build.VERSION.SDK_INT < 14){
            	cur.close();
            }
            return getyzm(smsbody,Integer.parseInt(smsmms_YZMLENGTH));
     }else{

    	if(Build.VERSION.SDK_INT < 14){
        	cur.close();
        }
    	 // No matching message yields an empty string, which mHandler still writes into the code
    	 // field.
    	 return "";
     }
    }
    
    public static String getyzm(String YZM,int smsmms_YZMLENGTH) {
        // Matches a run of exactly N ASCII letters or digits that has no letter or digit directly
        // on either side. With N = 6, "验证码123456，请勿泄露" yields "123456", while "ab1234567" yields
        // nothing. Chinese characters and punctuation count as boundaries.
        final Pattern pattern = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{"+smsmms_YZMLENGTH+"})(?![a-zA-Z0-9])");
        String yzm="";
        Matcher matcher = pattern.matcher(YZM);
        // Only the first match is used, so an earlier N-character word in the body would be
        // returned before the code. No match returns "".
        if (matcher.find()) {
            System.out.println(matcher.group());
            yzm = matcher.group(0);
        }
        return yzm;
    }
    
}
