/*
 * A user record for UserInfoView.showUserInfo, with name, phone, VIP level and balance all as
 * Strings; a different type from the UserInfo that ThridLogin sends.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class UserInfo {
	private String userName;
	private String phone;
	private String vipLevel;
	private String balance;

	public UserInfo(String userName, String phone, String vipLevel, String balance) {
		this.userName = userName;
		this.phone = phone;
		this.vipLevel = vipLevel;
		this.balance = balance;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getBalance() {
		return balance;
	}
}
