/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: told when the chat's edit box changes. */
package com.xabber.android.ui.adapter;

import android.widget.EditText;

public interface OnTextChangedListener {
	void onTextChanged(EditText editText, CharSequence text);
}
