package com.velneno.task;

import android.app.Activity;

import com.velneno.Setting;

/** The invite text a user shares. */
public class InviteText {
	public static String compose(Activity activity, String inviteCode) {
		return "填写我的邀请码：“" + inviteCode + "”，获取魔币，你也可以手机玩电脑游戏。下载链接：" + Setting.WebRoot;
	}
}
