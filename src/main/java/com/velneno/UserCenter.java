package com.velneno;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.velneno.control.SuperWindow;
import com.velneno.control.UserCenterTopMenuBar;
import com.velneno.launcher.Launcher;

/** The user centre window: its menu bar at the top; registration marks it in register mode. */
public class UserCenter extends SuperWindow {
	public static boolean isRegistMode;

	public UserCenter(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		addView(new UserCenterTopMenuBar(context, Setting.CreateLayoutParams(0, 0, lp.width, Setting.int56)));
	}

	/** Membership purchase: opens the payment browser window. */
	public void Upgrade(Context context, int type) {
		Launcher.getInstance(context).CreateWindow("PayBrowser", Setting.GetText(context, "StartPay"), "");
	}
}
