/*
 * Wraps the API 16 call View.postOnAnimation so callers can run a Runnable on the next animation
 * frame.
 */
package com.midanor.zhujiang.photocontrol;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view,Runnable action) {
		view.postOnAnimation(action);
	}
}
