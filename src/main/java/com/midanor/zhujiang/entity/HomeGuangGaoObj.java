/*
 * Holds the ad's title, photo and url; only setters exist, so nothing reads the values back
 * through this class.
 */
package com.midanor.zhujiang.entity;

/**
 * The splash ad of Ad/index.
 */
public class HomeGuangGaoObj extends BaseObj {
	private String title;
	private String photo;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
