package com.lornelia.cloudpcsdk.sunmoonlib.util;

import java.util.List;

/** The same converter under the other package name. */
public class ListConverter {
	public static List<Object> convert(List<?> list) {
		return com.lornelia.cloudpcsdk.sunmoonlib.utils.ListConverter.convert(list);
	}
}
