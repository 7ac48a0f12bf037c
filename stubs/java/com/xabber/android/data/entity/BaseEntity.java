/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: an account and a user (contact or room). */
package com.xabber.android.data.entity;

public class BaseEntity {
	protected final String account;
	protected final String user;

	public BaseEntity(String account, String user) {
		this.account = account;
		this.user = user;
	}

	public String getAccount() {
		return account;
	}

	public String getUser() {
		return user;
	}

	public boolean equals(String account, String user) {
		return this.account.equals(account) && this.user.equals(user);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BaseEntity && equals(((BaseEntity) o).account, ((BaseEntity) o).user);
	}

	@Override
	public int hashCode() {
		return account.hashCode() * 31 + user.hashCode();
	}
}
