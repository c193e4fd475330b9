/*
 * Wraps the list of hot search words. The getter hands out the stored list itself.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

/**
 * Hot search words of Search/index.
 */
public class SearchTextObj extends BaseObj {
	/**
	 * Null until it is set.
	 */
	private ArrayList<String> strList;

	public ArrayList<String> getStrList() {
		return strList;
	}

	public void setStrList(ArrayList<String> strList) {
		this.strList = strList;
	}
}
