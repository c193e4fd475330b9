/*
 * Adds a single photo string to the inherited error code and message.
 */
package com.midanor.zhujiang.entity;

/**
 * Reply of the avatar upload: the stored photo path.
 */
public class PhotoObj extends BaseObj {
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
