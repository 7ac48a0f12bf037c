package com.velneno.newmobiletool;

import com.google.gson.Gson;

/** Reads an object of a class from JSON whose names are its field names. */
public class JsonUtil {
	public static <T> T fromJson(Class<T> type, String json) {
		return new Gson().fromJson(json, type);
	}
}
