package com.midanor.zhujiang.service;

public interface Watcher {
	/**
	 * style carries the day/night style, "sun" or "moon".
	 */
	public void upDateNotify(String style);
}
