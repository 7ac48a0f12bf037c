package com.velneno.b;

import android.view.View;

/** A page of a pager: its view and its title. */
public abstract class a_2 {
	public abstract View e();

	public abstract CharSequence d();
}
