package com.midanor.zhujiang.util;

/**
 * 全局颜色管理类。注意：所有类只保存字符串的颜色值。
 * 
 */

public class ColorSun extends ColorFather {
	/**

	 * 顶部条目背景 string

	 */

	public static final String TOP_CHANNEL_BG = "#f0f0f0";

	/**

	 * 顶部文字颜色 string

	 */

	public static final String TOP_CHANNEL_TEXT = "#666666";

	/**

	 * 顶部红色背景 string

	 */

	public static final String TOP_RED = "#d82c20";
	
	/**

	 * 主要标题颜色

	 */

	public static final String MAIN_TITLE = "#333333";
	
	/**

	 * 小字
 
	 */

	public static final String SMALL_TEXT = "#999999";
	
	/**

	 * 分割线背景
	 
	 */

	public static final String LINE_BG = "#dedede";
	
	/**

	 * 主背景

	 */

	public static final String MAIN_BG = "#ffffff";
}
