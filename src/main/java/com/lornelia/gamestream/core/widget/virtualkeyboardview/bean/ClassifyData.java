package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/** A keyboard category and how many keyboards it holds. */
public class ClassifyData {
	private String cate_name;
	private String key_num;

	public String getCate_name() {
		return cate_name;
	}

	public String getKey_num() {
		return key_num;
	}
}
