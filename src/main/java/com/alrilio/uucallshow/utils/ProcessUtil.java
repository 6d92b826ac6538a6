/*
 * Gets the running app processes from ActivityManager and passes each process name to
 * killBackgroundProcesses in turn. The list is read once, so processes started during the loop are
 * not touched.
 */
package com.alrilio.uucallshow.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil
{
	/**
	 * 强制杀死后台进程
	 */
	public static void killAllProcess(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); //获取系统的 ACTIVITY_SERVICE 服务
	    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses(); //获取所有正在运行的app进程
	    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {  //迭代列表
	        activityManager.killBackgroundProcesses(runningAppProcessInfo.processName); //杀死后台进程
	    }
	}
}
