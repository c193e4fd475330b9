package com.midanor.zhujiang.service;

public interface Watcher {
	/**
	 * str carries the text of one notification.
	 */
	public void upDateNotify(String str);
}
