/*
 * A plain holder of one channel's fields. It is Serializable, so an instance can be written as a
 * whole, nested list included.
 */
package com.midanor.zhujiang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A channel (tab) and its sub-channels.
 */
public class MyChannelItemObj extends BaseObj implements Serializable {
	private String id;
	private String name;
	private String news_sport;
	private String photo;
	/**
	 * Child channels of the same type, so nesting can go to any depth. The list is null until it
	 * is set.
	 */
	private List<MyChannelItemObj> son;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNews_sport(String news_sport) {
		this.news_sport = news_sport;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSon(List<MyChannelItemObj> son) {
		this.son = son;
	}
}
