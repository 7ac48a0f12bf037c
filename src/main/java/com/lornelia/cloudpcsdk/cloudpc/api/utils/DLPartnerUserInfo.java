/*
 * Holds the partner app's user as loginSdk reads it: the Builder takes the required user name in
 * its constructor and sets the optional phone, nickname and image URL, each setter returning the
 * builder for chaining.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.utils;

/** The partner app's user, as it signs in to the SDK. */
public class DLPartnerUserInfo {
	private String userName, userPhoneNum, nickName, userImgUrl;

	public String getUserName() {
		return userName;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public static class Builder {
		private final DLPartnerUserInfo info = new DLPartnerUserInfo();

		public Builder(String userName) {
			info.userName = userName;
		}

		public Builder setUserPhoneNum(String phone) {
			info.userPhoneNum = phone;
			return this;
		}

		public Builder setNickName(String nickName) {
			info.nickName = nickName;
			return this;
		}

		public Builder setUserImgUrl(String url) {
			info.userImgUrl = url;
			return this;
		}

		/**
		 * build hands out the builder's own instance, so setters called after build still change
		 * it.
		 */
		public DLPartnerUserInfo build() {
			return info;
		}
	}
}
