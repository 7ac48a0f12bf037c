package com.lornelia.cloudpcsdk.sunmoonlib.utils;

import java.util.ArrayList;
import java.util.List;

/** Copies a list of beans into the List<Object> the adapters take; null gives an empty list. */
public class ListConverter {
	public static List<Object> convert(List<?> list) {
		List<Object> out = new ArrayList<Object>();
		if (list != null)
			out.addAll(list);
		return out;
	}
}
