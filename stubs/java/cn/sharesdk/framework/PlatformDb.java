/* Stand-in for a ShareSDK platform's user record (see ShareSDK): empty, nobody is signed in. */
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserGender() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}
}
