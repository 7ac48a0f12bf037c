package com.velneno.mobiletool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table that keeps its entries in the order they were put, readable by key or by position.
 */
public class NoSortHashtable {
	private final List<String> keys = new ArrayList<String>();
	private final Map<String, Object> map = new HashMap<String, Object>();

	public void put(String key, Object value) {
		if (!map.containsKey(key))
			keys.add(key);
		map.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) map.get(key);
	}

	public Object get(int index) {
		return map.get(keys.get(index));
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public void remove(String key) {
		map.remove(key);
		keys.remove(key);
	}

	/** Takes out the entry at that position and returns its value. */
	public Object remove(int index) {
		return map.remove(keys.remove(index));
	}

	public int size() {
		return keys.size();
	}

	public void clear() {
		keys.clear();
		map.clear();
	}
}
