/*
 * Pairs two lists on top of BaseObj fields: MyNewsItemObj entries and ActionItemObj entries. Both
 * start empty, so the getters return an empty list rather than null until a setter stores the
 * caller's list in its place.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class MemShouCangObj extends BaseObj {
	private ArrayList<MyNewsItemObj> newsItemInObjs = new ArrayList<MyNewsItemObj>();
	private ArrayList<ActionItemObj> sportItemInObjs = new ArrayList<ActionItemObj>();

	public ArrayList<MyNewsItemObj> getNewsItemInObjs() {
		return newsItemInObjs;
	}

	public void setNewsItemInObjs(ArrayList<MyNewsItemObj> newsItemInObjs) {
		this.newsItemInObjs = newsItemInObjs;
	}

	public ArrayList<ActionItemObj> getSportItemInObjs() {
		return sportItemInObjs;
	}

	public void setSportItemInObjs(ArrayList<ActionItemObj> sportItemInObjs) {
		this.sportItemInObjs = sportItemInObjs;
	}

	
}
