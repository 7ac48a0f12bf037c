/*
 * Stand-in for the ByteDance (Pangle) rewarded video ad: the ad service is not rebuilt. An ad
 * "plays" at once and is never watched to the end, so it earns no reward.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTRewardVideoAd {
	public static TTRewardVideoAd load(Context context) {
		return new TTRewardVideoAd();
	}

	/** True when the ad was watched to its end. */
	public boolean play() {
		return false;
	}
}
