/*
 * An article's text and metadata, its counts and its comment list. good, bad and collect are ints,
 * while every other value is a string.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

/**
 * An article of News/get_info with its newest comments.
 */
public class NewsInObj extends BaseObj {
	private String title;
	private String content;
	/**
	 * path, address, share_url, address_location and the three counts have setters only.
	 */
	private String path;
	private String add_time;
	private String address;
	private String share_url;
	private String address_location;
	private String source;
	private int good;
	private int bad;
	private int collect;
	/**
	 * Null until it is set. The getter returns the stored list itself.
	 */
	private ArrayList<NewsInCommObj> discuss;
	/**
	 * A public field with no getter or setter.
	 */
	public String digest;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setAddress_location(String address_location) {
		this.address_location = address_location;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public ArrayList<NewsInCommObj> getDiscuss() {
		return discuss;
	}

	public void setDiscuss(ArrayList<NewsInCommObj> discuss) {
		this.discuss = discuss;
	}
}
