/*
 * Wraps a list of GuangGaoItemObj entries on top of BaseObj fields; the list starts empty rather
 * than null, the setter swaps in the caller's list, and toString shows only that list.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class GuangGaosObj extends BaseObj {
	ArrayList<GuangGaoItemObj> guangGaoItemObjs = new ArrayList<GuangGaoItemObj>();

	public ArrayList<GuangGaoItemObj> getGuangGaoItemObjs() {
		return guangGaoItemObjs;
	}

	public void setGuangGaoItemObjs(ArrayList<GuangGaoItemObj> guangGaoItemObjs) {
		this.guangGaoItemObjs = guangGaoItemObjs;
	}

	@Override
	public String toString() {
		return "GuangGaosObj [guangGaoItemObjs=" + guangGaoItemObjs + "]";
	}


	
}
