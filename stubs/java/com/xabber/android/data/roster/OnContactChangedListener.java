/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: told when contacts change. */
package com.xabber.android.data.roster;

import java.util.Collection;

import com.xabber.android.data.entity.BaseEntity;

public interface OnContactChangedListener {
	void onContactsChanged(Collection<BaseEntity> entities);
}
