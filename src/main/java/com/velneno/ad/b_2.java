package com.velneno.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** Loads and plays a rewarded video ad, reporting to its listener. */
public class b_2 {
	public interface d {
		void a(int rewardType, String rewardName, boolean isVerify);

		void a(TTRewardVideoAd ad, boolean isInteraction);

		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

		void onAdClose();
	}

	private final Context context;
	private final d listener;

	public b_2(Context context, d listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Loads an ad and plays it; the ad service's answer decides whether a reward follows. */
	public void a(boolean show, boolean vertical, Object extra) {
		TTRewardVideoAd ad = TTRewardVideoAd.load(context);
		listener.a(ad, false);
		if (show && ad.play())
			listener.onRewardVerify(true, 1, "");
		listener.onAdClose();
	}
}
