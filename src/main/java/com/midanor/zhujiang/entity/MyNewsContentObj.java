/*
 * Serializable holder for a list of MyNewsItemObj entries on top of BaseObj fields, starting empty
 * until the setter replaces it.
 */
package com.midanor.zhujiang.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNewsContentObj extends BaseObj implements Serializable {
	private ArrayList<MyNewsItemObj> myNewsItemObjs = new ArrayList<MyNewsItemObj>();

	public ArrayList<MyNewsItemObj> getMyNewsItemObjs() {
		return myNewsItemObjs;
	}

	public void setMyNewsItemObjs(ArrayList<MyNewsItemObj> myNewsItemObjs) {
		this.myNewsItemObjs = myNewsItemObjs;
	}


}
