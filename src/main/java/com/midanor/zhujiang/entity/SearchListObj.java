/*
 * Holds a list of SearchItemInObj entries on top of BaseObj fields; the list starts empty and the
 * setter stores the caller's list.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class SearchListObj extends BaseObj {
	private ArrayList<SearchItemInObj> searchItemInObjs = new ArrayList<SearchItemInObj>();

	public ArrayList<SearchItemInObj> getSearchItemInObjs() {
		return searchItemInObjs;
	}

	public void setSearchItemInObjs(
			ArrayList<SearchItemInObj> searchItemInObjs) {
		this.searchItemInObjs = searchItemInObjs;
	}

}
