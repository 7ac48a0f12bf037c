/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: a failure talking to the chat server. */
package com.xabber.android.data;

public class NetworkException extends Exception {
	public NetworkException(Throwable cause) {
		super(cause);
	}
}
