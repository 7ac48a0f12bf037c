package com.lornelia.cloudpcsdk.sunmoonlib.view.listener;

public class TitleBarCallbacks {
	/** A screen that handles the title bar's back button itself. */
	public interface OnBackListener {
		void onBack();
	}
}
