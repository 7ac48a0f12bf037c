/*
 * Marquee text record of the text, a click type, a name and a click URL, set only in the
 * constructor; HomePresenter hands lists of it to setAdTextData.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class AdText {
	private String textInfo;
	private String clickType;
	private String name;
	private String clickUrl;

	public AdText(String textInfo, String clickType, String name, String clickUrl) {
		this.textInfo = textInfo;
		this.clickType = clickType;
		this.name = name;
		this.clickUrl = clickUrl;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public String getClickType() {
		return clickType;
	}

	public String getName() {
		return name;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
