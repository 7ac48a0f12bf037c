/*
 * Shows one row per label, with the matching user value appended after two spaces. The labels come
 * from setData and the values from setUserInfo. Both setters refresh the list, so either can be
 * called first.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of label and value: user name, phone, VIP level, balance. */
public class UserInfoAdapter extends TextRowAdapter {
	/**
	 * Kept as its own list so that setData copies the caller's labels rather than holding the
	 * caller's list.
	 */
	private final List<String> labels = new ArrayList<String>();
	private UserInfo userInfo;

	public UserInfoAdapter(Context context) {
		super(context);
	}

	public void setData(List<String> labels) {
		this.labels.clear();
		this.labels.addAll(labels);
		notifyDataSetChanged();
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		notifyDataSetChanged();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	/**
	 * Values are matched to labels by index: user name, phone, VIP level, then balance. A label
	 * past index 3, a missing user, or a null value shows as the label followed by two spaces,
	 * e.g. "Phone  ".
	 */
	@Override
	String getText(int position) {
		String value = null;
		if (userInfo != null) {
			String[] values = { userInfo.getUserName(), userInfo.getPhone(), userInfo.getVipLevel(), userInfo.getBalance() };
			value = position < values.length ? values[position] : null;
		}
		return labels.get(position) + "  " + (value == null ? "" : value);
	}
}
