/*
 * Wraps a map of string fields for an ad's app; each getter reads one fixed, case-sensitive key,
 * so an absent key gives null.
 */
package com.velneno.mobilecircle.entity;

import java.util.Map;

/** An app a download ad offers. */
public class AdApp {
	/**
	 * Held as given, without a copy.
	 */
	private final Map<String, String> fields;

	public AdApp(Map<String, String> fields) {
		this.fields = fields;
	}

	public String getPackageName() {
		return fields.get("PackageName");
	}

	public String getHeadImage() {
		return fields.get("HeadImage");
	}

	public String getIconImage() {
		return fields.get("IconImage");
	}

	public String getDescription() {
		return fields.get("Description");
	}

	public String getButtonImage() {
		return fields.get("ButtonImage");
	}

	public String getTitle() {
		return fields.get("Title");
	}

	public String getDownloadUrl() {
		return fields.get("DownloadUrl");
	}
}
