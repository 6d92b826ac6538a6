package com.alrilio.uucallshow.utils;

/**
 * Screen size is stored in mutable static fields, so it holds whatever was last assigned, and 0
 * before any assignment.
 */
public class Constant {

	//屏幕参数
	public static int ScreenWidth;
	public static int ScreenHeight;
	
	/**
	 * Address of the show server; runs and tests point it at another one.
	 */
	public static String SERVER_ADDR = "203.0.113.10:8000";

	public static final String SETTING_NAME = "xlgame";
	public static final String SETTING_ROM = "setting_rom";
		
	//常量
	/**
	 * 手动创建
	 */
	public static final int MANUAL = 1;
}
