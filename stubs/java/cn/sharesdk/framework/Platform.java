/*
 * Stand-in for ShareSDK (sign-in service, no registry serves it): a social platform. There is no
 * platform client or web sign-in here, so a platform signs in only the account that the run set
 * on it with setAccount (tests and the start do); without one it reports an error. Outcomes go to
 * the PlatformActionListener on the main thread, after the call returns.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	/** Platform name to {userId, userName, icon} of the account the run set. */
	private static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();

	/** Sets the account that signs in on the named platform; a null userId removes it. */
	public static void setAccount(String platformName, String userId, String userName, String icon) {
		synchronized (accounts) {
			if (userId == null) {
				accounts.remove(platformName);
			} else {
				accounts.put(platformName, new String[] { userId, userName, icon });
			}
		}
	}

	private final String name;
	/** Keys under which this platform's profile reply carries the nickname and the avatar. */
	private final String nameKey, iconKey;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name, String nameKey, String iconKey) {
		this.name = name;
		this.nameKey = nameKey;
		this.iconKey = iconKey;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True while a user is signed in. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** Signs the user out. */
	public void removeAccount() {
		db.set(null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** true: sign in without the platform's client app (through its web page). */
	public void SSOSetting(boolean disabled) {
		// Here this only changes the error text that showUser gives, whereas in ShareSDK it makes
		// sign-in go through the platform's web page instead of its client app.
		ssoDisabled = disabled;
	}

	/** Signs in and reads the profile of account (null: the signed-in user itself). */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String[] a;
				synchronized (accounts) {
					a = accounts.get(name);
				}
				if (a == null || (account != null && !account.equals(a[0]))) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, new Throwable(ssoDisabled
								? name + ": web sign-in is not available" : name + ": no signed-in client app"));
					}
					return;
				}
				db.set(a[0], a[1], a[2]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				// The reply holds only the nickname and avatar keys, whereas ShareSDK passes on
				// the platform's whole profile reply.
				res.put(nameKey, a[1] == null ? "" : a[1]);
				res.put(iconKey, a[2] == null ? "" : a[2]);
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
