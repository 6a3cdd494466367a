/*
 * Reads a license server reply whose data sits in element attributes rather than in text. A LICSVR
 * element creates the result object, and ACK, SWK and ERR elements copy their attributes into it.
 * getLicensing returns null if no LICSVR element was seen. A later LICSVR replaces the object and
 * drops the earlier values.
 */
package de.velravik.license.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MaptripLicenseXMLHandler extends DefaultHandler {
	
	private StringBuilder buf = new StringBuilder();
	
	private MaptripLicensing licensing = null;
	
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException {
		if (buf != null) {
			for (int i=start; i<start+length;i++) {
				buf.append(ch[i]);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		buf = new StringBuilder();
	}
	
	public MaptripLicensing getLicensing() {
		return this.licensing;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
		buf = new StringBuilder();
		if (localName.equals("LICSVR")) {
			licensing = new MaptripLicensing();
		}
		// ACK, SWK and ERR must follow LICSVR because they write into the object it creates. If
		// one comes first, a NullPointerException ends the parse. A missing attribute sets its
		// field to null.
		if (localName.equals("ACK")) {
			licensing.ACK_key = attributes.getValue("key");
		}
		if (localName.equals("SWK")) {
			licensing.SWK_key = attributes.getValue("key");
			licensing.SWK_distid = attributes.getValue("distid");
			licensing.SWK_custid = attributes.getValue("custid");
			licensing.SWK_leday = attributes.getValue("leday");
			licensing.SWK_lemonth = attributes.getValue("lemonth");
			licensing.SWK_leyear = attributes.getValue("leyear");
		}
		if (localName.equals("ERR")) {
			licensing.ERR_number = attributes.getValue("number");
			licensing.ERR_description = attributes.getValue("description");
		}
	}
}
