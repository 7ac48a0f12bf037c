/*
 * Small replacement for ksoap2-android (not served): a SOAP 1.1 envelope. Own code, written from
 * its callers in WebService: the request body goes out as bodyOut, the answer comes back as bodyIn.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/** The answer: the text of the reply's result element, or a SoapFault. */
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
