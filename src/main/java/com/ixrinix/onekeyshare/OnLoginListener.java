package com.ixrinix.onekeyshare;

import com.miraria.data.UserInfo;

import java.util.HashMap;

/** Told when a third-party sign-in signs a user in or up. */
public interface OnLoginListener {
	boolean onSignin(String platform, HashMap<String, Object> res);

	boolean onSignUp(UserInfo info);
}
