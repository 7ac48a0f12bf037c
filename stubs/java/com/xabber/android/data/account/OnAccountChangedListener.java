/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: told when accounts change. */
package com.xabber.android.data.account;

import java.util.Collection;

public interface OnAccountChangedListener {
	void onAccountsChanged(Collection<String> accounts);
}
