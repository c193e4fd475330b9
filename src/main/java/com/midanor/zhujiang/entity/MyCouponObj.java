/*
 * Typed coupon fields with getters and setters sit beside the public json field, which keeps the
 * raw entry. The two are filled separately, and nothing here keeps them in step.
 */
package com.midanor.zhujiang.entity;

import org.json.JSONObject;

/**
 * A coupon; json keeps the whole entry of the reply.
 */
public class MyCouponObj extends BaseObj {
	public JSONObject json;
	private String id;
	private String title;
	private String speak;
	private String price;
	private String end_time;
	/**
	 * Has a setter only, so its value is not readable through this class.
	 */
	private String must_integral;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSpeak() {
		return speak;
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setMust_integral(String must_integral) {
		this.must_integral = must_integral;
	}
}
