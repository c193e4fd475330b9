/*
 * A comment with its author's id, name, contact fields and photo, plus like and dislike counts,
 * all kept as strings.
 */
package com.midanor.zhujiang.entity;

/**
 * One comment of an article.
 */
public class NewsInCommObj extends BaseObj {
	private String id;
	/**
	 * uid, good, bad, qq, weibo and weixin have setters only; the other fields can also be read.
	 */
	private String uid;
	private String username;
	private String content;
	/**
	 * good and bad are counts stored as strings, so any arithmetic needs parsing first.
	 */
	private String good;
	private String bad;
	private String add_time;
	private String tel;
	private String qq;
	private String weibo;
	private String weixin;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
