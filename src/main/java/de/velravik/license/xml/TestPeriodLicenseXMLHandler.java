/*
 * A SAX handler that collects each element's text in a buffer and parses the registDate element's
 * text into a public field.
 */
package de.velravik.license.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the registration time (ms) of a test period reply; stays -1 without a registDate element.
 */
public class TestPeriodLicenseXMLHandler extends DefaultHandler {

	public long registeredTimestamp = -1;

	private StringBuilder buf = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("registDate")) {
			// The trimmed text must be a whole number, e.g. " 1500 " gives 1500. Other text makes
			// parseLong throw NumberFormatException, which stops the parse.
			registeredTimestamp = Long.parseLong(buf.toString().trim());
		}
		buf = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing here and after each end tag keeps only the text since the last tag, so
		// whitespace between elements is dropped.
		buf = new StringBuilder();
	}
}
