/*
 * Holds the app a download ad offers; getApp returns it as passed.
 */
package com.velneno.mobilecircle.entity;

/** A download ad. */
public class AdItem {
	private final AdApp app;

	public AdItem(AdApp app) {
		this.app = app;
	}

	public AdApp getApp() {
		return app;
	}
}
