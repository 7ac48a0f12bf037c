/*
 * Small replacement for ksoap2-android (not served): a SOAP fault the server answered.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultcode, faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
