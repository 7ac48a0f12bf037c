/*
 * An entry carrying a group id and a member list, built from a title, a latest message and the
 * members. The four-argument constructor copies the members into its own list and sets the group
 * id on each QQUserInfo among them. Both list getters return that same list.
 */
package com.velneno;

import java.util.ArrayList;
import java.util.List;

/** A friend group with its members, or a room (then the members are empty). */
public class QQGroupListInfo extends QQBaseInfo {
	private String groupID = "", isHosted = "";
	/**
	 * Never null; the no-argument constructor leaves it empty.
	 */
	private ArrayList<QQBaseInfo> userInfos = new ArrayList<QQBaseInfo>();

	public QQGroupListInfo() {
	}

	public QQGroupListInfo(String title, String nearestMsg, List<? extends QQBaseInfo> users, String groupID) {
		setTitle(title);
		setNearestMsg(nearestMsg);
		userInfos.addAll(users);
		this.groupID = groupID;
		// Members that are not QQUserInfo have no group id field and are left unchanged.
		for (QQBaseInfo u : users)
			if (u instanceof QQUserInfo)
				((QQUserInfo) u).setGroupID(groupID);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setIsHosted(String isHosted) {
		this.isHosted = isHosted;
	}

	/**
	 * Returns the live list, so changes made through it or through getQQUserinfos show up in this
	 * entry.
	 */
	public List<QQBaseInfo> getUserInfos() {
		return userInfos;
	}

	public List<QQBaseInfo> getQQUserinfos() {
		return userInfos;
	}
}
