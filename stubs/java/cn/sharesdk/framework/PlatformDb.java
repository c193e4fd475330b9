/*
 * Stand-in for ShareSDK: the signed-in user of a Platform, empty until a sign-in completes.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;
	private String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	void set(String id, String name, String icon) {
		userId = id;
		userName = name;
		userIcon = icon;
	}
}
