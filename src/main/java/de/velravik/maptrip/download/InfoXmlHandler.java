/*
 * SAX handler that keeps the text of the version, minAppVersion and message elements of an info
 * document. Character data collects in one buffer that is reset at every start tag and end tag, so
 * each value holds only the text since the last tag.
 */
package de.velravik.maptrip.download;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the version, minAppVersion and message elements of an info message document.
 */
public class InfoXmlHandler extends DefaultHandler {
	private String version = null;
	/**
	 * Empty rather than null when the element is absent, unlike version and message.
	 */
	private String minAppVersion = "";
	private String message = null;
	private StringBuilder buf = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("version")) {
			version = buf.toString().trim();
		} else if (localName.equals("minAppVersion")) {
			minAppVersion = buf.toString().trim();
		} else if (localName.equals("message")) {
			// Message text is kept untrimmed, while version and minAppVersion are trimmed.
			message = buf.toString();
		}
		buf = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buf = new StringBuilder();
	}

	public String getMessage() {
		return message;
	}

	public String getMinAppVersion() {
		return minAppVersion;
	}

	public String getVersion() {
		return version;
	}
}
