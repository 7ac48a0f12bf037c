package com.velneno.control;

import android.content.Context;
import android.widget.CheckBox;

/** The check box of the app lists. */
public class CustomCheckBox extends CheckBox {
	public CustomCheckBox(Context context) {
		super(context);
	}
}
