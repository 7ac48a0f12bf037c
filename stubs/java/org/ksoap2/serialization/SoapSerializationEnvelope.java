/*
 * Small replacement for ksoap2-android (not served): writes the call as SOAP XML (parameters in
 * the method's namespace when dotNet is set, as ASP.NET services read them) and reads the answer.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String write() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ ENV + "\"><soap:Body><n0:" + call.name + " xmlns:n0=\"" + call.namespace + "\">");
		for (Map.Entry<String, Object> p : call.properties.entrySet()) {
			String tag = dotNet ? "n0:" + p.getKey() : p.getKey();
			sb.append('<').append(tag).append('>').append(escape(String.valueOf(p.getValue()))).append("</")
					.append(tag).append('>');
		}
		return sb.append("</n0:").append(call.name).append("></soap:Body></soap:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Reads the answer: the first element in the Body is the fault or the method's response. */
	public void parse(InputStream in) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, "UTF-8");
		while (!(p.next() == XmlPullParser.START_TAG && p.getName().equals("Body")))
			;
		p.nextTag();
		if (p.getName().equals("Fault")) {
			String code = "", text = "";
			while (p.next() != XmlPullParser.END_DOCUMENT)
				if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("faultcode"))
					code = p.nextText();
				else if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("faultstring"))
					text = p.nextText();
			bodyIn = new SoapFault(code, text);
			return;
		}
		bodyIn = null;
		int depth = p.getDepth();
		while (p.next() != XmlPullParser.END_DOCUMENT && p.getDepth() > depth)
			if (p.getEventType() == XmlPullParser.START_TAG) {
				bodyIn = p.nextText();
				return;
			}
	}

	/** The result, or null when the method answered none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		return bodyIn;
	}
}
