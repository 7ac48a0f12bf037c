/*
 * The partner user's grade and game authority, as getPartnerUserInfo hands them back from
 * CloudPcServer.userDetail.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class UserDetail {
	private String userGrade;
	private String gameAuthority;

	public UserDetail(String userGrade, String gameAuthority) {
		this.userGrade = userGrade;
		this.gameAuthority = gameAuthority;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public String getGameAuthority() {
		return gameAuthority;
	}
}
