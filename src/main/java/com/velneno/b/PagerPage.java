package com.velneno.b;

import android.view.View;

/** A page of a pager: its view and its title. */
public abstract class PagerPage {
	public abstract View getView();

	public abstract CharSequence getTitle();
}
