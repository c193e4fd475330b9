/*
 * Holds a list of NewsInCommObj entries on top of BaseObj fields, starting empty until the setter
 * replaces it.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class NewsInCommsObj extends BaseObj {
	ArrayList<NewsInCommObj> newsInCommObjs = new ArrayList<NewsInCommObj>();

	public ArrayList<NewsInCommObj> getNewsInCommObjs() {
		return newsInCommObjs;
	}

	public void setNewsInCommObjs(ArrayList<NewsInCommObj> newsInCommObjs) {
		this.newsInCommObjs = newsInCommObjs;
	}
	
}
