/*
 * Stand-in for ShareSDK's OnekeyShare (sharing service, no registry serves it): it keeps what the
 * app sets, and show() records that share as the last one shown instead of opening the platforms'
 * share page. getLastShown() reads it (for tests).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {
	private static HashMap<String, Object> lastShown;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	/** The values of the share shown last, or null before any. */
	public static synchronized HashMap<String, Object> getLastShown() {
		return lastShown;
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = new HashMap<String, Object>(params);
		}
	}
}
