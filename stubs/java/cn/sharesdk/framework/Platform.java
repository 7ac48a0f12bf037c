/*
 * Stand-in for a ShareSDK sign-in platform (see ShareSDK): showUser never signs in, it reports
 * that the sign-in service is not available.
 */
package cn.sharesdk.framework;

public class Platform {
	/** The action of showUser, the user-info request. */
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (listener != null)
			listener.onError(this, ACTION_USER_INFOR, new UnsupportedOperationException(
					"third-party sign-in is not available here"));
	}
}
