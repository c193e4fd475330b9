/*
 * Holds the error code and message that every reply type inherits.
 */
package com.midanor.zhujiang.entity;

/**
 * Common part of every reply: error code (0 is success) and message.
 */
public class BaseObj {
	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
