/*
 * Stand-in for ShareSDK: the registry of the platforms the app uses (QQ, SinaWeibo, Wechat).
 * getPlatform returns the same instance for a name, so its sign-in state is kept.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		if (platforms.isEmpty()) {
			platforms.put(QQ.NAME, new QQ());
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
			platforms.put(Wechat.NAME, new Wechat());
		}
	}

	/** The named platform, or null before initSDK or for a name it does not know. */
	public static synchronized Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
