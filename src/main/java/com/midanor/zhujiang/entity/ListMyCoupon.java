/*
 * Holds a list of MyCouponObj entries that starts empty; unlike the other holders here, it does
 * not extend BaseObj.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class ListMyCoupon {
	ArrayList<MyCouponObj> couponObjs = new ArrayList<MyCouponObj>();

	public ArrayList<MyCouponObj> getCouponObjs() {
		return couponObjs;
	}

	public void setCouponObjs(ArrayList<MyCouponObj> couponObjs) {
		this.couponObjs = couponObjs;
	}
	
}
