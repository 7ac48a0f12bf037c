/*
 * Stand-in for the ShareSDK third-party sign-in service (WeChat, QQ, Sina Weibo), which is a
 * sign-in service and is not rebuilt: it hands out platforms that never sign anyone in.
 */
package cn.sharesdk.framework;

public class ShareSDK {
	public static void initSDK(Object context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
