/*
 * Holds an event's id, title and photo, written through setters; there are no getters to read them
 * back.
 */
package com.midanor.zhujiang.entity;

/**
 * One event of a list.
 */
public class ActionItemObj extends BaseObj {
	private String id;
	private String title;
	private String photo;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
