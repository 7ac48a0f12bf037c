package com.velneno.mobilecircle.data;

import java.util.List;
import java.util.Map;

/** The answer of a list request: one map of fields per item. */
public interface OnItemsListener {
	void onSuccess(List<Map<String, String>> items);

	void onFail(String reason);
}
