package com.miraria.data;

import android.content.Context;

import com.ixrinix.CommonConfig;

import java.security.MessageDigest;

/** The signed-in user's record. */
public class UserInfo {
	public String mUserId = "", mHeadUrl = "", mNickName = "", mUserName = "", mPassword = "", mBirthday = "",
			mRegTime = "", mEmail = "", mQQ = "", mPhone = "", mSign = "", mAddress = "", mWeiXin = "",
			mInvteCode = "";
	public int mSex, mCurrentModou, mMakedStyleCount, mLevel;
	public boolean isGoldenMember;

	public UserInfo(Context context) {
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	/** The key that signs a request of that user to the server: MD5 of the name and the app's key, in hex. */
	public static String getFingerPrint(String userName) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((userName + CommonConfig.sMd5KEY).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
