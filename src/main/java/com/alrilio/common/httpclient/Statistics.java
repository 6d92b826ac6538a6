/*
 * Collects numbers and strings for one app id into a JSON record, queues closed records, and
 * uploads each one as its own POST, but only while Wi-Fi is connected. init must come first, since
 * it sets the context and id used by the file path and the upload URL. It also reloads records
 * that uninit saved earlier in the cache directory. Records not uploaded stay queued for the next
 * report or for uninit.
 */
package com.alrilio.common.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
	// 网络类型
	private static final int NET_NONE 		= 0;
	private static final int NET_WIFI 		= 1;
	private static final int NET_PHONE	 	= 2;
	/**
	 * Address the records are posted to, before "?bid="; runs and tests point it at another one.
	 */
	public static String REPORT_URL = "http://www.baidu.com/statistics";
	
	private Context m_context = null;
	private String m_version;
	private String m_peerid;
	private String m_appid;
	
	// ===============数据保存部分==========================
	private List<JSONObject> m_statlist = new LinkedList<JSONObject>();
	/**
	 * The record now taking puts; it is null until the first put after init, and again after each
	 * report moves it into m_statlist.
	 */
	private JSONObject m_statobj = null;

	public void init(Context ctx, String bid, String version, String peerid)
	{
		m_peerid = peerid;
		m_version = version;
		m_context = ctx;
		m_appid = bid;
		
		load();
	}
	
	public void uninit()
	{
		save();
	}
	
	/**
	 * Returns "" when the cache directory can't be read; otherwise app id "a1" gives
	 * <cache>/a1.stat.
	 */
	private String getsavedpath()
	{
		String filepath = "";
		File cachedir = m_context.getCacheDir();	
        if(cachedir.canRead())
        {
			filepath = cachedir.getPath() + "/" + m_appid +".stat";   	
        }   
        
        return filepath;
	}

	/**
	 * Reads the file in 1024-byte chunks and deletes it before parsing, so each saved queue is
	 * loaded once; its records are appended after any already queued. A missing file is only
	 * printed.
	 */
	private void load() 
	{
		String filepath = getsavedpath();
		File file = new File(filepath);
		
		try {
			FileInputStream fstream = new FileInputStream(file);
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			
			byte[] buff = new byte[1024];
			int len = 0;
			while(true)
			{
				len = fstream.read(buff, 0, 1024);
				if(len>0 && len <= 1024)
				{
					outstream.write(buff, 0, len);
				}
				else 
				{
					break;
				}
			}
			
			if(len <= 0)
			{
				outstream.flush();
				fstream.close();
				file.delete();
				String content = new String(outstream.toByteArray(), "UTF-8");
				JSONObject obj = new JSONObject(content);
				
				JSONArray objlist = obj.optJSONArray("statlist");
				for(int i=0; i<objlist.length(); ++i)
				{
					m_statlist.add(objlist.getJSONObject(i));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the current record plus the queue as {"statlist":[...]}, the shape load reads back,
	 * and replaces any old file; nothing is written when both are empty.
	 */
	private void save()
	{
		try {
			if(m_statobj != null)
				m_statlist.add(m_statobj);
			if(m_statlist.size() > 0)
			{
				JSONArray jsonarray = new JSONArray();
				for(int i=0; i<m_statlist.size(); ++i)
				{
					jsonarray.put(m_statlist.get(i));
				}
				JSONObject obj = new JSONObject();
				obj.put("statlist", jsonarray);
				
				String content = obj.toString();
				String filepath = getsavedpath();
				File file = new File(filepath);
				if(file.exists())
					file.delete();
				
				FileOutputStream fstream = new FileOutputStream(file);
				try {
					fstream.write(content.getBytes("UTF-8"));
					fstream.flush();
				} finally {
					fstream.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the current record on first use and seeds it with version and peerid, so every
	 * uploaded record carries them.
	 */
	private JSONObject getJsonObj()
	{
		if(null == m_statobj)
		{
			m_statobj = new JSONObject();
			
			try {
				m_statobj.put("version", m_version);
				m_statobj.put("peerid", m_peerid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return m_statobj;
	}
	
	/**
	 * Wi-Fi wins when both networks are connected; only NET_WIFI lets a report upload.
	 */
	private int getNetConnType()
	{
		int NetworkCode = NET_NONE;
		
		//网络判断
        ConnectivityManager con = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo wifi        =   con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI连接的信息  
        NetworkInfo gprs        =   con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取移动数据连接的信息  
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)   
        {  
        	NetworkCode = NET_WIFI;
        }   
        else if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED)  
        {  
        	NetworkCode = NET_PHONE;
        }  
        
        return NetworkCode;
	}
	
	public void asynReport()
	{
		// Closes the current record so later puts start a new one; posted records leave the
		// queue, so a later report or save does not include them again.
		if(m_statobj != null)
			m_statlist.add(m_statobj);
		m_statobj = null;
		if(getNetConnType() == NET_WIFI)
		{
			// Posts each queued record to REPORT_URL plus "?bid=" and the app id, with the
			// record's JSON text as the body; the queue is cleared after the loop whatever the
			// requests return.
			for(int i=0; i<m_statlist.size(); ++i)
			{
				AsyncHttpClient httpclient = new AsyncHttpClient();
				String url = REPORT_URL + "?bid=" + m_appid;
				String content = m_statlist.get(i).toString();
				httpclient.post(m_context, url, null, content.getBytes(), null);
			}
			m_statlist.clear();
		}
	}
	
	public void report()
	{
		if(m_statobj != null)
			m_statlist.add(m_statobj);
		m_statobj = null;
		
		// Same flow as asynReport, but through SyncHttpClient; when Wi-Fi is off, records stay
		// queued.
		if(getNetConnType() == NET_WIFI)
		{
			for(int i=0; i<m_statlist.size(); ++i)
			{
				SyncHttpClient httpclient = new SyncHttpClient()
				{
					@Override
					public String onRequestFailed(Throwable error, byte[] response)
					{
						return "";
					}	
				};
							
				String url = REPORT_URL + "?bid=" + m_appid;
				String content = m_statlist.get(i).toString();
				httpclient.post(m_context, url, null, content.getBytes(), null);
			}
			m_statlist.clear();
		}
	}
	
	/**
	 * Adds to the stored number; optInt gives 0 for a missing key, so putInt("clicks", 2) stores 2
	 * and a later putInt("clicks", 3) makes it 5.
	 */
	public boolean putInt(String key, int data)
	{
		try {
			int value = getJsonObj().optInt(key);
			getJsonObj().put(key, value+data);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean coverInt( String key, int data)
	{
		try {
			getJsonObj().put(key, data);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Builds a list when a key repeats: "a" is stored as a string, a second put of "b" turns it
	 * into ["a","b"], and "c" then gives ["a","b","c"]. A value of another type, such as a number
	 * from putInt, is left as it is, yet true is still returned.
	 */
	public boolean putString(String key, String data)
	{
		try {
			Object value = getJsonObj().opt(key);
			if(value == null)
			{
				getJsonObj().put(key, data);
			}
			else if(value instanceof String)
			{
				getJsonObj().remove(key);
				JSONArray array  = new JSONArray();
				array.put(value);
				array.put(data);
				getJsonObj().put(key, array);
			}
			else if(value instanceof JSONArray)
			{
				JSONArray array = (JSONArray) value;
				array.put(data);
				getJsonObj().put(key, array);
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Replaces any string or array under key with this single string.
	 */
	public boolean coverString( String key, String data)
	{
		try {
			getJsonObj().put(key, data);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
