/*
 * Holds a list of MyCouponObj entries on top of BaseObj fields; the list starts empty, the setter
 * replaces it, and toString prints only the list.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class MyCouponListObj extends BaseObj {

	private ArrayList<MyCouponObj> myCouponObjs = new ArrayList<MyCouponObj>();

	public ArrayList<MyCouponObj> getMyCouponObjs() {
		return myCouponObjs;
	}

	public void setMyCouponObjs(ArrayList<MyCouponObj> myCouponObjs) {
		this.myCouponObjs = myCouponObjs;
	}

	@Override
	public String toString() {
		return "MyCouponListObj [myCouponObjs=" + myCouponObjs + "]";
	}

}
