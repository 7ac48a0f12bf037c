/*
 * The signed-in user as ConfigUtils keeps it: loginSdk fills the name, nickname and image URL and
 * leaves appKey, partnerId and chanelId empty. isLogin counts a non-null instance as part of being
 * logged in, and getUserName keys the server queries.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class RequestData {
	private String userName;
	private String nickName;
	private String userImgUrl;
	private String appKey;
	private String partnerId;
	private String chanelId;

	public RequestData(String userName, String nickName, String userImgUrl, String appKey, String partnerId, String chanelId) {
		this.userName = userName;
		this.nickName = nickName;
		this.userImgUrl = userImgUrl;
		this.appKey = appKey;
		this.partnerId = partnerId;
		this.chanelId = chanelId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getChanelId() {
		return chanelId;
	}
}
