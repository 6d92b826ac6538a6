/*
 * Keeps one Statistics per app id in a single shared instance and forwards each call to the one
 * registered under bid. init must run for a bid before anything else; until then puts return false
 * and reports do nothing. uninit saves that instance's data and drops it, so a later init for the
 * same bid starts afresh and reloads the saved file.
 */
package com.alrilio.common.httpclient;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatUtil {
	private Map<String, Statistics> m_StatMap = new HashMap<String, Statistics>();
	private static StatUtil s_instance = new StatUtil();
	
	private Statistics getStat(String bid)
	{
		Statistics stat = null;
		if(m_StatMap.containsKey(bid))
		{
			stat = m_StatMap.get(bid);
		}
		
		return stat;
	}
	
	public static StatUtil getInstance()
	{
		return s_instance;
	}

	/**
	 * Returns false and keeps the existing instance when bid is already registered, so the new
	 * context, version and peerid are ignored.
	 */
	public boolean init(Context ctx, String bid, String version, String peerid)
	{
		boolean bRet = false;	
		Statistics stat = getStat(bid);
		if(null == stat )
		{
			stat = new Statistics();
			stat.init(ctx, bid, version, peerid);
			
			m_StatMap.put(bid, stat);
			
			bRet = true;
		}
		
		return bRet;
	}
	
	public void uninit(String bid)
	{
		if(m_StatMap.containsKey(bid))
		{
			Statistics stat = m_StatMap.get(bid);
			stat.uninit();
			m_StatMap.remove(bid);
		}
	}
	
	public boolean putInt(String bid, String key, int data)
	{
		Statistics stat = getStat(bid);
		return (null == stat)?false:stat.putInt(key, data);
	}
	
	public boolean coverInt(String bid, String key, int data)
	{
		Statistics stat = getStat(bid);
		return (null == stat)?false:stat.coverInt( key, data);
	}
	
	public boolean putString(String bid, String key, String data)
	{
		Statistics stat = getStat(bid);
		return (null == stat)?false:stat.putString(key, data);
	}
	
	public boolean coverString( String bid, String key, String data)
	{
		Statistics stat = getStat(bid);
		return (null == stat)?false:stat.coverString( key, data);
	}
	
	public void asynReport(String bid)
	{
		Statistics stat = getStat(bid);
		if(null != stat )
		{
			stat.asynReport();
		}		
	}
	
	public void report(String bid)
	{
		Statistics stat = getStat(bid);
		if(null != stat )
		{
			stat.report();
		}
	}
}
