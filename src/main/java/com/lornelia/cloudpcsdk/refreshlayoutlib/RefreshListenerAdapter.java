package com.lornelia.cloudpcsdk.refreshlayoutlib;

/** Refresh callbacks; a() is called when a refresh starts. */
public abstract class RefreshListenerAdapter {
	public void a(TwinklingRefreshLayout layout) {
	}
}
