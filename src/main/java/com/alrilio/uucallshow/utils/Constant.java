package com.alrilio.uucallshow.utils;

/**
 * Screen size is stored in mutable static fields, so it holds whatever was last assigned, and 0
 * before any assignment.
 */
public class Constant {

	//屏幕参数
	public static int ScreenWidth;
	public static int ScreenHeight;
	
	public static final String SETTING_NAME = "xlgame";
	public static final String SETTING_ROM = "setting_rom";
		
	//常量
	/**
	 * 手动创建
	 */
	public static final int MANUAL = 1;
}
