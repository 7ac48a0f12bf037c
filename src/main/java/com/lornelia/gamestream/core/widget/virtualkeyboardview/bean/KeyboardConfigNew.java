package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/** A saved keyboard configuration: its name and its likes. */
public class KeyboardConfigNew {
	private String key_name;
	private int zan_num;

	public KeyboardConfigNew(String key_name, int zan_num) {
		this.key_name = key_name;
		this.zan_num = zan_num;
	}

	public String getKey_name() {
		return key_name;
	}

	public int getZan_num() {
		return zan_num;
	}
}
