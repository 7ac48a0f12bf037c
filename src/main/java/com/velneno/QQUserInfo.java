/*
 * A user's profile fields with getters and setters. Every string starts empty and status starts at
 * 1, so a new user does not read as online (status 0) until setStatus(0) is called.
 * QQGroupListInfo's constructor fills groupID when the user is placed in a group.
 */
package com.velneno;

/** A chat user as the server lists it; status 0 is online. */
public class QQUserInfo extends QQBaseInfo {
	private String userName = "", nickName = "", sex = "", region = "", icon = "", groupID = "";
	/**
	 * age starts at 0 until it is set.
	 */
	private int age, status = 1;
	private boolean isGoden;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsGoden(boolean isGoden) {
		this.isGoden = isGoden;
	}

	public String getGroupID() {
		return groupID;
	}

	/**
	 * Also set by QQGroupListInfo's four-argument constructor, which overwrites any earlier value.
	 */
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
}
