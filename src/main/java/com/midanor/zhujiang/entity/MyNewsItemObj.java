/*
 * A news list entry. Every value, counts and times included, is kept as a string, and photo_string
 * holds any number of image paths. It is Serializable so that an entry can be written as a whole.
 */
package com.midanor.zhujiang.entity;

import java.io.Serializable;

/**
 * One news item of a list.
 */
public class MyNewsItemObj extends BaseObj implements Serializable {
	/**
	 * The id has a setter only.
	 */
	private String id;
	private String title;
	private String status;
	private String source;
	private String add_time;
	private String total;
	private String digest;
	/**
	 * Null until it is set. The getter returns the stored array itself, so changes to it show
	 * through.
	 */
	private String[] photo_string;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String[] getPhoto_string() {
		return photo_string;
	}

	public void setPhoto_string(String[] photo_string) {
		this.photo_string = photo_string;
	}
}
