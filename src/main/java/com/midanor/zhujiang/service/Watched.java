/*
 * Registers and removes Watcher objects, and notifies them with a Context and a style string.
 */
package com.midanor.zhujiang.service;

import android.content.Context;

public interface Watched {
	public void addWatcher(Watcher watcher);
	
	public void removeWatcher(Watcher watcher);
	
	public void notifyWatcher(Context context, String style);
}
