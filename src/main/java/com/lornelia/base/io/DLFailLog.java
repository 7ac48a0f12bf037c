package com.lornelia.base.io;

/** Why a request failed. */
public class DLFailLog {
	private final String message;

	public DLFailLog(String message) {
		this.message = message;
	}
}
