/*
 * Stand-in for ShareSDK (sign-in and sharing service, no registry serves it): the listener that a
 * Platform reports an action's outcome to, on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
