package com.midanor.zhujiang.util;

/**
 * 全局颜色管理基础类。注意：所有类只保存字符串的颜色值。
 * 
 */

public class ColorFather {

}
