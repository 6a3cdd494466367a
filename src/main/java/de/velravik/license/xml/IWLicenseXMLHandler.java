/*
 * Collects values from an XML license reply through SAX callbacks. Text is buffered between tags
 * and the buffer is reset whenever an element opens or closes. A log record is created only in log
 * mode, when a Register element opens, and its errorcode and message are set when those elements
 * close. Outside log mode, or with no Register element, getLicensingLog returns null.
 */
package de.velravik.license.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IWLicenseXMLHandler extends DefaultHandler {
	
	private boolean currentElement = false;
	private StringBuilder buf = new StringBuilder();
	
	private boolean modeLog = false;
	
	// for log
	private IWLicensingLog licensingLog = null;
	
	private String currentValue = null;
	
	public IWLicenseXMLHandler(boolean modeLog) {
		this.modeLog = modeLog;
	}
	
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
		currentElement = false;

		currentValue = buf.toString();
		buf = new StringBuilder();

		if (modeLog) {
			// Closing tags seen before any Register element are ignored, since there is no record
			// to fill yet.
			if (licensingLog == null) {
				return;
			}
			if (localName.equals("errorcode")) {
				licensingLog.errorcode = currentValue;
			} else if (localName.equals("message")) {
				licensingLog.message = currentValue;
			}
		}
	}
	
	public IWLicensingLog getLicensingLog() {
		return this.licensingLog;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
		currentElement = true;
		
		buf = new StringBuilder();
		
		if (modeLog) {
			if (localName.equals("Register")) {
				licensingLog = new IWLicensingLog();
			}
		}
	}
}
