/*
 * An account's id, token, contact fields, start and end times, name and integral, all strings.
 * Only id and token can be read back; the rest have setters only.
 */
package com.midanor.zhujiang.entity;

/**
 * A logged-in account as returned by Username/index and third.
 */
public class UserObj extends BaseObj {
	private String id;
	private String photo;
	private String token;
	private String tel;
	private String start_time;
	private String end_time;
	private String qq;
	private String weibo;
	private String weixin;
	private String username;
	private String integral;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
