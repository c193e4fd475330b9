package com.midanor.zhujiang.util;

/**
 * 夜间模式的全局颜色管理类。注意：所有类只保存字符串的颜色值。
 * 
 */

public class ColorMoon extends ColorFather {
	/**

	 * 顶部红色

	 */

	public static final String TOP_RED = "#641414";

	/**

	 * 主背景

	 */

	public static final String MAIN_BG = "#2b2b2b";

	/**

	 * 主要标题颜色

	 */

	public static final String MAIN_TITLE = "#888888";
	
	/**

	 * 小字
 
	 */

	public static final String SMALL_TEXT = "#555555";
	
	
}
