/*
 * Stand-in for the JPush SDK (push service, no registry serves it): the device is not registered
 * with any push server here. It keeps the alias the app sets and the page that is in front.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Alias of this device, null when the app cleared it with an empty string. */
	private static String alias;
	/** Class name of the activity between onResume and onPause, for the session statistics. */
	private static String resumedPage;

	public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = (newAlias == null || newAlias.length() == 0) ? null : newAlias;
		if (callback != null) {
			// Reports success at once, inside the call, unlike JPush, which calls back after its
			// server answers.
			callback.gotResult(0, alias, null);
		}
	}

	public static synchronized void onResume(Context context) {
		resumedPage = context.getClass().getName();
	}

	public static synchronized void onPause(Context context) {
		if (context.getClass().getName().equals(resumedPage)) {
			resumedPage = null;
		}
	}
}
