/*
 * Produces the lowercase hex MD5 digest of a text encoded as UTF-8.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import java.security.MessageDigest;

public class CryptoUtils {
	/** The MD5 of the text, in hex. */
	public static String sign(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked; a null text also ends here, wrapped.
			throw new RuntimeException(e);
		}
	}
}
