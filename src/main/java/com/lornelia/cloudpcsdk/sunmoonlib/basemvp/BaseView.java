package com.lornelia.cloudpcsdk.sunmoonlib.basemvp;

import android.content.Context;

/** The view side of a screen: what every presenter may call on it. */
public interface BaseView {
	Context getContext();

	void showLoading();

	void hideLoadinng();

	void showToast(String content);
}
